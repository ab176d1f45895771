/*
 * One cached reply per request: url is the key column and result the body as text, so reading it
 * back still needs JSON decoding.
 */
package com.bralator.entity;

import com.bralator.modules.db.SQLiteEntity;
import com.bralator.modules.db.supper.annotation.ColumnMeta;

/**
 * 接口返回的原始 JSON 缓存，按请求地址保存。
 */
public class NetCache extends SQLiteEntity {

    @ColumnMeta
    private String url;

    @ColumnMeta
    private String result;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
