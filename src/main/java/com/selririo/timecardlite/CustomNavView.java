/*
 * A NavigationView subclass whose header inflation passes straight through to NavigationView, so
 * it behaves like the stock view.
 */
package com.selririo.timecardlite;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.view.View;

public class CustomNavView extends NavigationView {

    public CustomNavView(Context context) {
        super(context);
    }


    @Override
    public View inflateHeaderView(@LayoutRes int res) {
        return super.inflateHeaderView(res);

    }
}
