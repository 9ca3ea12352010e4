package com.elvarex.ui;

import android.widget.ListView;
import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScratchCollectI14Test {
    @Test
    public void fills() throws Exception {
        JSONObject u = Accounts.signIn("1");
        String api = "http://api.example/us/api/client/";
        JSONObject list = new JSONObject(Screens.post(api + "info/list", "page", "1", "size", "5"));
        System.out.println("INFOLIST " + list.toString().substring(0, Math.min(300, list.toString().length())));
        String infoId = list.getJSONArray("objects").getJSONObject(0).getString("id");
        System.out.println("COLLECT " + Screens.post(api + "info/collect/" + infoId + "/" + u.getString("phone"), "token", u.getString("password")));
        System.out.println("LIST " + Screens.post(api + "info/collect/list", "user_id", u.getString("phone"), "token", u.getString("password")));
        DeleteListViewMainActivity a = Robolectric.buildActivity(DeleteListViewMainActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.list);
        boolean ok = Screens.await(() -> lv.getAdapter().getCount() > 2, 5000);
        System.out.println("COUNT " + lv.getAdapter().getCount() + " ok=" + ok);
    }
}
