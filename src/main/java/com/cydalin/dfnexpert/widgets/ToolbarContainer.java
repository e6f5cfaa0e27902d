package com.cydalin.dfnexpert.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydalin.dfnexpert.R;

/**
 * Wraps a content layout and a Toolbar in one full-size FrameLayout, exposed through getRoot.
 */
public class ToolbarContainer {

    private FrameLayout root;

    private Context context;
    private LayoutInflater inflater;
    private boolean fullScreen;
    private View content;
    private Toolbar toolbar;
    /**
     * Read in addContent; only index 1 is used, as the content's top inset.
     */
    private static int[] THEME_ATTRS = new int[]{R.attr.toolbarStyle, R.attr.actionBarSize};

    public ToolbarContainer(Context context, int layoutRes){
        this.context = context;
        this.fullScreen = false;

        inflater = LayoutInflater.from(context);

        // Order matters: content is added before the toolbar, so the FrameLayout draws the toolbar
        // on top of it.
        createRoot();
        addContent(layoutRes);
        inflateToolbar();
    }

    /**
     * Create the root layout that contains the actual view as well as
     * the Toolbar.
     */
    private void createRoot(){
        root = new FrameLayout(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        root.setLayoutParams(params);
    }

    /**
     * Inflate the Toolbar into the root layout.
     */
    private void inflateToolbar(){
        // Passing root attaches the layout and returns root itself, so the toolbar is looked up
        // across the whole root.
        View toolbarContainer = inflater.inflate(R.layout.toolbar_layout,root);
        toolbar=(Toolbar)toolbarContainer.findViewById(R.id.toolbar);
    }


    /**
     * Add the wrapped view's specified layout resource
     * as a child
     *
     * @param res The layout resource
     */
    private void addContent(int res){
        // A null parent drops the layout's own root params; the FrameLayout params below replace
        // them.
        content = inflater.inflate(res,null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int insetTopMargin;

        TypedArray ta = context.getTheme().obtainStyledAttributes(THEME_ATTRS);
        // Falls back to the default action bar height when the theme lacks the attribute. The
        // float is truncated to whole pixels.
        insetTopMargin = (int)ta.getDimension(1,
                (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        ta.recycle();

        params.gravity = Gravity.TOP;


        // The constructor sets fullScreen to false before this runs, so the inset is always
        // applied.
        if(fullScreen){
            insetTopMargin = 0;
        }

        params.topMargin = insetTopMargin;

        root.addView(content,params);
    }

    /**
     * Get the root layout that contains the original view as well
     * as the Toolbar.
     *
     * @return The ViewGroup that contains the Toolbar and original view
     */
    public FrameLayout getRoot(){
        return root;
    }

    /**
     * Get the underlying Toolbar.
     *
     * @return The Toolbar
     */
    public Toolbar getToolbar(){
        return toolbar;
    }


}
