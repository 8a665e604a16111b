package app.common;

import android.content.Context;

import com.lannevel.box.MainActivity;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.me.entity.RewardInfoEntity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

/** Switches the launcher to a top-level page by key ("key_answer_page", "key_my_page", "key_task_page"). */
public final class PageJumper {
    private PageJumper() {
    }

    public static void jumpToPage(String key) {
        EventBusManager.getInstance().post(new MessageEvent(2, key));
    }

    /** A finished task's reward icon: the task (taskId, of type) is claimed on the task page. */
    public static void jump(android.content.Context context, String taskId, String type) {
        jumpToPage(MainActivity.KEY_TASK_PAGE);
    }

    /**
     * A reward task's withdraw (cash page rows): signed-in users get the WeChat withdraw form for
     * the task's cash_num, others the login dialog. countDown is what is left of the row's timer.
     */
    public static void jumpToWithdraw(Context context, RewardInfoEntity entity, long countDown) {
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTempUser()) {
            DialogManager.showLoginDialog(context);
            return;
        }
        WxWithdrawActivity.startWithDrawActivity(context, Double.parseDouble(entity.getCash_num()), String.valueOf(entity.getWithdraw_type()),
                entity.getDesc(), "reward_task", null, null, null, "type_withdraw_to_weixin");
    }
}
