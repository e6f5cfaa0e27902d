package com.cydalin.floatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Items that fan out around a main button when it is clicked, on a circle of the given radius
 * around the button's centre. Angles are in degrees, clockwise from the right (y grows
 * downwards): 0 right, 90 down, 180 left, 270 up. They may be changed while the menu is closed,
 * for example when the button moves to another edge.
 */
public class FloatingActionMenu {

    static final class Item {
        final View view;
        final int width;
        final int height;

        Item(View view, int width, int height){
            this.view=view;
            this.width=width;
            this.height=height;
        }
    }

    public int startAngle;
    public int endAngle;
    private final int radius;
    private final View mainActionView;
    private final List<Item> subActionItems;
    private final boolean systemOverlay;
    private final WindowManager windowManager;
    private boolean open;
    private MenuStateChangeListener stateChangeListener;

    FloatingActionMenu(Context context, View mainActionView, int startAngle, int endAngle, int radius,
                       List<Item> subActionItems, boolean systemOverlay){
        this.mainActionView=mainActionView;
        this.startAngle=startAngle;
        this.endAngle=endAngle;
        this.radius=radius;
        this.subActionItems=subActionItems;
        this.systemOverlay=systemOverlay;
        this.windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mainActionView.setClickable(true);
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public boolean isOpen(){
        return open;
    }

    public void setStateChangeListener(MenuStateChangeListener stateChangeListener){
        this.stateChangeListener=stateChangeListener;
    }

    private void toggle(){
        if (open){
            close(true);
        }
        else {
            open();
        }
    }

    /**
     * Puts each item at its place on the arc.
     */
    private void open(){
        int[] center=getActionViewCenter();
        int count=subActionItems.size();
        // A full circle would put the last item on the first, so it is split in count parts.
        int divisions=Math.abs(endAngle-startAngle)>=360 || count==1 ? count : count-1;
        for (int i=0;i<count;i++){
            Item item=subActionItems.get(i);
            double angle=Math.toRadians(startAngle+(endAngle-startAngle)*i/(double) divisions);
            int x=center[0]+(int) Math.round(radius*Math.cos(angle))-item.width/2;
            int y=center[1]+(int) Math.round(radius*Math.sin(angle))-item.height/2;
            if (systemOverlay){
                WindowManager.LayoutParams params=new WindowManager.LayoutParams(item.width,item.height,
                        ((WindowManager.LayoutParams) mainActionView.getLayoutParams()).type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                params.gravity=Gravity.TOP | Gravity.LEFT;
                params.x=x;
                params.y=y;
                windowManager.addView(item.view,params);
            }
            else {
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(item.width,item.height,Gravity.TOP | Gravity.LEFT);
                params.setMargins(x,y,0,0);
                ((ViewGroup) mainActionView.getParent()).addView(item.view,params);
            }
        }
        open=true;
        if (stateChangeListener!=null){
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * Items go at once: animated changes nothing, as windows of their own are not animated here.
     */
    public void close(boolean animated){
        for (Item item:subActionItems){
            if (systemOverlay){
                windowManager.removeView(item.view);
            }
            else {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
        }
        open=false;
        if (stateChangeListener!=null){
            stateChangeListener.onMenuClosed(this);
        }
    }

    /**
     * The main button's centre: in screen coordinates for a window of its own (its window's x and
     * y, taken from the top left), else in its parent's coordinates.
     */
    private int[] getActionViewCenter(){
        ViewGroup.LayoutParams params=mainActionView.getLayoutParams();
        int width=mainActionView.getWidth()>0 ? mainActionView.getWidth() : params.width;
        int height=mainActionView.getHeight()>0 ? mainActionView.getHeight() : params.height;
        if (systemOverlay){
            WindowManager.LayoutParams windowParams=(WindowManager.LayoutParams) params;
            return new int[]{windowParams.x+width/2, windowParams.y+height/2};
        }
        return new int[]{mainActionView.getLeft()+width/2, mainActionView.getTop()+height/2};
    }
}
