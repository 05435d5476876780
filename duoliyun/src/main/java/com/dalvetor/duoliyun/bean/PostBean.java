/*
 * Post id lookup result; msg carries the id itself and is 0 when unset.
 */
package com.dalvetor.duoliyun.bean;

/**
 * 文章链接对应的post_id /api/post/id/
 */
public class PostBean {

    private int msg;

    public int getMsg() {
        return msg;
    }
}
