/*
 * A Serializable value with a font id, name, file URL, preview image resource, colors and an
 * outline switch. Some getters are second names for a field: getType returns id, getFontPath
 * returns fontUrl, and getStrokeColor and isStrokeEnabled read the outline fields. Equality and
 * hashing use only id.
 */
package com.iqiyi.share.sdk.videoedit.model;

import java.io.Serializable;

/**
 * 字幕字体样式：字体文件的下载地址、示例图、文字颜色和描边颜色。颜色数组按 {alpha, red, green, blue}
 * 排列，与 Color.argb 的参数顺序一致。
 */
public class FontStyle implements Serializable {

    /** 字体编号，"-1" 为系统字体；也用作样式类型，数值大于 2 的样式可以描边 */
    private String id;
    private String fontName;
    /** 字体文件地址，文件名取最后一个“/”之后的部分；系统字体为空串 */
    private String fontUrl;
    private int imageRes;
    private int[] textColor;
    private int[] outlineColor;
    private boolean outlineEnabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 样式类型，数字字符串，即字体编号
     */
    public String getType() {
        return id;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    /**
     * 字体文件的路径部分（下载后以同名文件存放在字体目录中）
     */
    public String getFontPath() {
        // Returns the whole stored URL. A caller that needs the file name must cut it after the
        // last slash, as FontDownloadManager does.
        return fontUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int[] getTextColor() {
        return textColor;
    }

    public void setTextColor(int[] textColor) {
        // Stores the caller's array itself, so later changes to that array show through here.
        this.textColor = textColor;
    }

    /**
     * 描边颜色
     */
    public int[] getStrokeColor() {
        return outlineColor;
    }

    public void setOutlineColor(int[] outlineColor) {
        this.outlineColor = outlineColor;
    }

    public boolean isStrokeEnabled() {
        return outlineEnabled;
    }

    public void setOutlineEnabled(boolean outlineEnabled) {
        this.outlineEnabled = outlineEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontStyle)) {
            return false;
        }
        FontStyle other = (FontStyle) o;
        // Styles with equal ids are equal even if every other field differs. A null id equals only
        // another null id, matching hashCode's 0 for null.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
