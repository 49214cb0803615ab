/*
 * Names each layout resource of the app's R for the video-edit code as an int constant holding the
 * R id, ready for LayoutInflater or setContentView. Each name must match a layout file exactly, so
 * renaming or deleting a layout shows up first as a compile error in this class.
 */
package com.iqiyi.share.sdk.videoedit;

import com.iqiyi.share.R;

/**
 * 视频编辑 SDK 用到的布局资源，取自应用合并后的 R（R.layout），供 SDK 代码按名字引用。
 * 常量都是编译期常量，可以用在 switch 的 case 中。
 */
public final class LayoutRes {

    /**
     * The constants are in alphabetical order, which is the only reason the act_ and activity_
     * prefixes form separate runs.
     */
    public static final int act_horizontal_crop = R.layout.act_horizontal_crop;
    public static final int act_media_selected = R.layout.act_media_selected;
    public static final int act_test_video_select = R.layout.act_test_video_select;
    public static final int act_vertical_crop = R.layout.act_vertical_crop;
    public static final int act_vertical_crop_preview = R.layout.act_vertical_crop_preview;
    public static final int act_video_edit = R.layout.act_video_edit;
    public static final int act_video_edit_change_speed = R.layout.act_video_edit_change_speed;
    public static final int activity_preview_normal = R.layout.activity_preview_normal;
    public static final int activity_publish = R.layout.activity_publish;
    public static final int activity_select_cover = R.layout.activity_select_cover;
    public static final int activity_sns_camera = R.layout.activity_sns_camera;
    /**
     * camera_view_standard_timer and export_video do not follow the act, activity, fg and vw
     * prefixes, but they are plain layout ids like the rest.
     */
    public static final int camera_view_standard_timer = R.layout.camera_view_standard_timer;
    public static final int export_video = R.layout.export_video;
    public static final int fg_import_video = R.layout.fg_import_video;
    public static final int vw_capture_notice = R.layout.vw_capture_notice;
    public static final int vw_change_speed = R.layout.vw_change_speed;
    public static final int vw_cover_select_layout = R.layout.vw_cover_select_layout;
    public static final int vw_crop_zoom = R.layout.vw_crop_zoom;
    public static final int vw_edit_cut_layout = R.layout.vw_edit_cut_layout;
    public static final int vw_edit_cut_options = R.layout.vw_edit_cut_options;
    public static final int vw_edit_text_view = R.layout.vw_edit_text_view;
    public static final int vw_edit_tips = R.layout.vw_edit_tips;
    public static final int vw_edit_touch_crop = R.layout.vw_edit_touch_crop;
    public static final int vw_effect_item = R.layout.vw_effect_item;
    public static final int vw_effect_panel = R.layout.vw_effect_panel;
    public static final int vw_effect_subtitle_item = R.layout.vw_effect_subtitle_item;
    public static final int vw_effect_subtitle_panel = R.layout.vw_effect_subtitle_panel;
    /**
     * The shared vw_effect_subtitle_ prefix groups three layouts here: item, panel and
     * stickerview.
     */
    public static final int vw_effect_subtitle_stickerview = R.layout.vw_effect_subtitle_stickerview;
    public static final int vw_effect_transfer_panel = R.layout.vw_effect_transfer_panel;
    public static final int vw_first_notice = R.layout.vw_first_notice;
    public static final int vw_no_video = R.layout.vw_no_video;
    public static final int vw_test = R.layout.vw_test;
    public static final int vw_touch_seek = R.layout.vw_touch_seek;
    public static final int vw_upload_cover_select_layout = R.layout.vw_upload_cover_select_layout;
    public static final int vw_vertical_crop = R.layout.vw_vertical_crop;
    public static final int vw_video_delete = R.layout.vw_video_delete;
    /**
     * vw_voice_ajust keeps the layout file's own spelling, because the constant must name an
     * existing R field to compile.
     */
    public static final int vw_voice_ajust = R.layout.vw_voice_ajust;
    public static final int vw_voice_ajust_panel = R.layout.vw_voice_ajust_panel;

    /**
     * Private, so only the constants are used.
     */
    private LayoutRes() {
    }
}
