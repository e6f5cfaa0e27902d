package com.cydalin.floatingactionmenu.library;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the items, radius and angles of a FloatingActionMenu. systemOverlay says that the main
 * button lives in its own window, so the items get windows of their own too.
 */
public class FloatingActionMenuBuilder {

    private final Context context;
    private final boolean systemOverlay;
    private final List<FloatingActionMenu.Item> subActionItems = new ArrayList<>();
    private View actionView;
    private int radius;
    private int startAngle;
    private int endAngle;

    public FloatingActionMenuBuilder(Context context, boolean systemOverlay){
        this.context=context;
        this.systemOverlay=systemOverlay;
    }

    /**
     * Items fan out in the order they are added, from the start angle to the end angle.
     */
    public FloatingActionMenuBuilder addSubActionView(View subActionView, int width, int height){
        subActionItems.add(new FloatingActionMenu.Item(subActionView, width, height));
        return this;
    }

    public FloatingActionMenuBuilder setRadius(int radius){
        this.radius=radius;
        return this;
    }

    public FloatingActionMenuBuilder setStartAngle(int startAngle){
        this.startAngle=startAngle;
        return this;
    }

    public FloatingActionMenuBuilder setEndAngle(int endAngle){
        this.endAngle=endAngle;
        return this;
    }

    public FloatingActionMenuBuilder attachTo(View actionView){
        this.actionView=actionView;
        return this;
    }

    public FloatingActionMenu build(){
        return new FloatingActionMenu(context, actionView, startAngle, endAngle, radius, subActionItems, systemOverlay);
    }
}
