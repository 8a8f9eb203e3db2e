package qsbk.app.doll.ui;

import org.json.JSONObject;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.SimpleCallback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.doll.R;
import qsbk.app.doll.widget.DollNewComerGiftDialog;
import qsbk.app.doll.widget.DollSignDialog;

/**
 * The doll corner: shows the sign dialog from the sign info, and the newcomer gift on top of it when
 * the reply carries a newcomer coin.
 */
public class DollActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.doll_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        NetRequest.getInstance().get("https://api.example/v1/doll/sign/info", new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DollSignDialog signDialog = new DollSignDialog(DollActivity.this);
                signDialog.show();
                signDialog.bindData(new BaseResponse(response));
                int coin = response.optInt("newcomer_coin");
                if (coin > 0) {
                    DollNewComerGiftDialog giftDialog = new DollNewComerGiftDialog(DollActivity.this);
                    giftDialog.bindData(coin);
                    giftDialog.show();
                }
            }
        });
    }
}
