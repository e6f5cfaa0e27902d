/*
 * When one of the two link views on the about screen is tapped, this opens its external page in
 * whatever app handles web links. Clicks on any other view are ignored.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SocialLinkClickListener implements View.OnClickListener{
    final About about;

    SocialLinkClickListener(About about){
        this.about=about;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.about_facebook:
                openUrl("https://www.facebook.com/examplesoft/");
                break;
            case R.id.about_home_page:
                openUrl("https://twitter.com/ExampleSoft");
                break;
            default:
                break;
        }
    }

    /**
     * Starts an ACTION_VIEW intent for the URL from the About activity; if no installed app can
     * handle it, startActivity throws ActivityNotFoundException.
     */
    public void openUrl(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        about.startActivity(intent);
    }
}
