/*
 * Requests the signed-in expert's data by the stored token, and on a valid answer parses it into a
 * UserInfoBean and fills the detail views. The goodat values are turned into option labels. Each
 * store photo URL gets its own ImageView loaded by Glide. The views travel as a Vector in message
 * 295 to the handler. A failed request shows the network error toast.
 */
package com.cydalin.dfnexpert.experter;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.cydalin.dfnexpert.BaseToolbarActivity;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The signed-in expert's data as the API holds it, with the store photos (shown through
 * ImageListHandler).
 */
public class ExperterDetailActivity extends BaseToolbarActivity {
    LinearLayout storePhotosLayout;
    /**
     * This handler receives message 295 with the Vector of photo views built in showDetail.
     */
    Handler handler = new ImageListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experter_detail);
        getSupportActionBar().setTitle(R.string.expert_detail_title);
        storePhotosLayout = (LinearLayout) findViewById(R.id.detail_store_photos);
        // The screen makes its own queue. Volley calls both listeners on the main thread, so
        // showDetail can touch views directly.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET,
                ApiUrlBuilder.buildExpertDetailUrl(this, AppPrefs.getToken(this)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showDetail(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(R.string.net_error_tip);
                    }
                }));
    }

    private void showDetail(String response) {
        // An answer that fails validation leaves the screen as laid out, with no message.
        if (!ResponseValidator.isValid(response)) {
            return;
        }
        UserInfoBean expert = new Gson().fromJson(response, UserInfoBean.class);
        Glide.with(this).load(expert.getAvatar()).placeholder(R.drawable.expert_avatar_default).centerCrop()
                .into((ImageView) findViewById(R.id.detail_avatar));
        ((TextView) findViewById(R.id.detail_name)).setText(expert.getNickname());
        ((TextView) findViewById(R.id.detail_email)).setText(expert.getEmail());
        ((TextView) findViewById(R.id.detail_country)).setText(expert.getCountry_name());
        ((TextView) findViewById(R.id.detail_language)).setText(expert.getLanguage_name());
        List<String> goodAt = new ArrayList<>();
        String[] options = getResources().getStringArray(R.array.goodat_options);
        if (expert.getGoodat() != null) {
            for (String value : expert.getGoodat()) {
                // Values are 1-based. For example "2" picks options[1]. Out-of-range values are
                // dropped, and the rest are joined with ", ".
                int index = Integer.parseInt(value) - 1;
                if (index >= 0 && index < options.length) {
                    goodAt.add(options[index]);
                }
            }
        }
        ((TextView) findViewById(R.id.detail_goodat)).setText(TextUtils.join(", ", goodAt));
        ((TextView) findViewById(R.id.detail_store_name)).setText(expert.getStore_name());
        ((TextView) findViewById(R.id.detail_store_addr)).setText(expert.getStore_addr());
        // The views are not attached to any layout here.
        Vector<ImageView> photos = new Vector<>();
        if (expert.getStore_photos() != null) {
            for (String url : expert.getStore_photos()) {
                ImageView photo = new ImageView(this);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide fills each view asynchronously, so the views can be handed on before their
                // images arrive.
                Glide.with(this).load(url).placeholder(R.drawable.store_photo_default).centerCrop().into(photo);
                photos.add(photo);
            }
        }
        // The message is sent even when the Vector is empty.
        handler.obtainMessage(295, photos).sendToTarget();
    }
}
