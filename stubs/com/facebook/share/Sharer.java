// Stand-in for the Facebook SDK's sharer: only its nested share Result is used.
package com.facebook.share;

public interface Sharer {
    /** The result of a finished share: the id of the created post, if known. */
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
