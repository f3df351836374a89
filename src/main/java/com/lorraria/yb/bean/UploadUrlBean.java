/*
 * Holds a file path and a flag for whether it has been uploaded. Equality and hashing use only
 * url.
 */
package com.lorraria.yb.bean;

public class UploadUrlBean {
    public String url;// 文件在手机的路径
    public boolean isUploaded;// 是否已经被上传

    public UploadUrlBean(String iUrl, boolean isState) {
        url = iUrl;
        isUploaded = isState;
    }

    /**
     * Two beans with the same url but different isUploaded values are equal, so a HashSet keeps
     * only the first one added.
     */
    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        UploadUrlBean uploadUrlBean = (UploadUrlBean) obj;
        return url.equals(uploadUrlBean.url);
    }
}
