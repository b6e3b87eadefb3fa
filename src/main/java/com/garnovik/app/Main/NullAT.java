/*
 * Activity with no behaviour of its own: it passes the commlib_null_at layout to BaseActivity's
 * two-argument onCreate and leaves the findViews, setListeners and loadData hooks empty.
 */
package com.garnovik.app.Main;

import android.os.Bundle;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.KFFHYS.R;

public class NullAT extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.commlib_null_at);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

}
