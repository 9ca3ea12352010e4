/*
 * Base fragment that implements the muster, value and result callbacks with empty bodies. Any
 * subclass can therefore be passed wherever one of these callbacks is expected, and it overrides
 * only the handlers it uses.
 */
package com.example.tianxiazhilian.ui.fragment2;

import android.support.v4.app.Fragment;

import com.torralia.tianxiazhilian.helper.data.Muster;
import com.example.tianxiazhilian.callback.MusterCallback;
import com.example.tianxiazhilian.callback.ResultCallback;
import com.example.tianxiazhilian.callback.ValueCallback;

public class BaseFragment extends Fragment implements ResultCallback,
        ValueCallback, MusterCallback{

    @Override
    public void onMusterSelected(Muster muster) {
        
    }

    @Override
    public void onValue(Object values) {
        
    }

    @Override
    public void onResult(Object msg) {
        
    }

}
