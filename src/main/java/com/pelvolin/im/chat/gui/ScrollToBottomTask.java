package com.pelvolin.im.chat.gui;

/**
 * Scrolls the seller chat's list to its newest message (posted, so it runs after the list took in
 * new data).
 */
class ScrollToBottomTask implements Runnable {

    private final BusinessActivity activity;

    ScrollToBottomTask(BusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int count = activity.messageList.getCount();
        if (count > 0) {
            activity.messageList.setSelection(count - 1);
        }
    }
}
