package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 我的消息
 */
public class MyMsg implements Serializable {

    /**
     * classid skips 4, so treat any unlisted value as unknown.
     */
    public int sid, classid;/*1=活动消息 2=系统消息 3=物流消息 5=客服消息*/
    public String title, content, addtime;

}
