package app.common;

import com.lannevel.box.message.MessageEvent;

/** Switches the launcher to a top-level page by key ("key_answer_page", "key_my_page", "key_task_page"). */
public final class PageJumper {
    private PageJumper() {
    }

    public static void jumpToPage(String key) {
        EventBusManager.getInstance().post(new MessageEvent(2, key));
    }
}
