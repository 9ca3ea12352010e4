/*
 * As an event subscriber, receives network events and copies each event's offline flag onto the
 * bar's visibility; a tap on the bar has no effect.
 */
package com.cq.ssjhs.timeplan.app.offline;

import com.cq.ssjhs.timeplan.router.Navigator;
import com.lzj.arch.event.EventSubscriber;
import com.lzj.arch.app.PassivePresenter;
import com.lzj.arch.core.Model;

/**
 * 离线状态更新
 */
public class OfflinePresenter extends PassivePresenter<OfflineContract.View2, Model, Navigator>
        implements OfflineContract.Presenter, EventSubscriber {

    /**
     * 根据网络状态显示或隐藏离线提示栏
     */
    public void onEvent(com.lzj.arch.network.NetworkEvent event) {
        getView().setVisible(event.isOffline());
    }

    @Override
    public void onOfflineClick() {

    }
}
