/*
 * Defines how an ApiTask reports back: the parsed player list on success, or an error message on
 * failure.
 */
package com.eb.poker;

import java.util.List;

public interface TaskCallback {
    // response is an object returned from the AsyncTask implementer,
    // a list of PlayerInfo in this case
    void onSuccess(List<PlayerInfo> response);

    // an error message when the task fails
    void onError(String err);
}
