// Stand-in for the Facebook SDK's sharer: only its nested share result a_2 is used.
package com.facebook.share;

public final class b_2 {
    private b_2() {
    }

    /** The result of a finished share: the id of the created post, if known. */
    public static class a_2 {
        private final String postId;

        public a_2(String postId) {
            this.postId = postId;
        }
    }
}
