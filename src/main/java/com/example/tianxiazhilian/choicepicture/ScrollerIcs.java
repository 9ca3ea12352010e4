/*
 * Answers computeScrollOffset by delegating to the scroller field inherited from
 * OverScrollerFlinger, and is marked for API level 14.
 */
package com.example.tianxiazhilian.choicepicture;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class ScrollerIcs extends OverScrollerFlinger{

    public ScrollerIcs(Context context){
        super(context);
    }
    
    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
