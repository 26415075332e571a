/*
 * Response of the version check: a list of app versions, each with its code, name, description,
 * download path and a must-update flag.
 */
package com.bm.beimai.entity.app_version;

import com.bm.beimai.entity.base.BaseResult;

import java.io.Serializable;
import java.util.List;

public class Result_GetAndNewVersion extends BaseResult {
    public List<AppVersion> item;

    public static class AppVersion implements Serializable {
        public int versionid;// 版本代码
        public int ismustupt;// 1 = 强制更新
        public String desc;
        public String number;// 版本名称
        public String updatepath;
    }
}
