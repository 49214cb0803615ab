/*
 * Names each drawable resource of the app's R for the video-edit code as an int constant equal to
 * the R id, so the SDK code refers to these names instead of R. The constants are ids only, and
 * turning one into a Drawable still needs a Context. Each name must match a resource file name
 * exactly, so renaming or removing a drawable breaks the build here first.
 */
package com.iqiyi.share.sdk.videoedit;

import com.iqiyi.share.R;

/**
 * 视频编辑 SDK 用到的图片资源，取自应用合并后的 R（R.drawable），供 SDK 代码按名字引用。
 * 常量都是编译期常量，可以用在 switch 的 case 中。
 */
public final class DrawableRes {

    public static final int action_bar_back_bg = R.drawable.action_bar_back_bg;
    public static final int album_import_btn = R.drawable.album_import_btn;
    public static final int album_import_btn_non = R.drawable.album_import_btn_non;
    public static final int back_white = R.drawable.back_white;
    public static final int cancel_white = R.drawable.cancel_white;
    /**
     * The edit_effect_subtitle_ group runs from here down to edit_effect_subtitle_t; the whole
     * file is in alphabetical order, not grouped by use.
     */
    public static final int edit_effect_subtitle_bg = R.drawable.edit_effect_subtitle_bg;
    public static final int edit_effect_subtitle_circel = R.drawable.edit_effect_subtitle_circel;
    /**
     * Sixteen font images, font0 to font15, are listed in string order, so font10 to font15 sit
     * between font1 and font2 and their place here does not follow their number.
     */
    public static final int edit_effect_subtitle_font0 = R.drawable.edit_effect_subtitle_font0;
    public static final int edit_effect_subtitle_font1 = R.drawable.edit_effect_subtitle_font1;
    public static final int edit_effect_subtitle_font10 = R.drawable.edit_effect_subtitle_font10;
    public static final int edit_effect_subtitle_font11 = R.drawable.edit_effect_subtitle_font11;
    public static final int edit_effect_subtitle_font12 = R.drawable.edit_effect_subtitle_font12;
    public static final int edit_effect_subtitle_font13 = R.drawable.edit_effect_subtitle_font13;
    public static final int edit_effect_subtitle_font14 = R.drawable.edit_effect_subtitle_font14;
    public static final int edit_effect_subtitle_font15 = R.drawable.edit_effect_subtitle_font15;
    public static final int edit_effect_subtitle_font2 = R.drawable.edit_effect_subtitle_font2;
    public static final int edit_effect_subtitle_font3 = R.drawable.edit_effect_subtitle_font3;
    public static final int edit_effect_subtitle_font4 = R.drawable.edit_effect_subtitle_font4;
    public static final int edit_effect_subtitle_font5 = R.drawable.edit_effect_subtitle_font5;
    public static final int edit_effect_subtitle_font6 = R.drawable.edit_effect_subtitle_font6;
    public static final int edit_effect_subtitle_font7 = R.drawable.edit_effect_subtitle_font7;
    public static final int edit_effect_subtitle_font8 = R.drawable.edit_effect_subtitle_font8;
    public static final int edit_effect_subtitle_font9 = R.drawable.edit_effect_subtitle_font9;
    public static final int edit_effect_subtitle_pause = R.drawable.edit_effect_subtitle_pause;
    public static final int edit_effect_subtitle_play = R.drawable.edit_effect_subtitle_play;
    public static final int edit_effect_subtitle_split = R.drawable.edit_effect_subtitle_split;
    public static final int edit_effect_subtitle_t = R.drawable.edit_effect_subtitle_t;
    public static final int edit_green_bg = R.drawable.edit_green_bg;
    public static final int filter_index_selector = R.drawable.filter_index_selector;
    public static final int frame_index = R.drawable.frame_index;
    public static final int indicate_line_bar = R.drawable.indicate_line_bar;
    public static final int iv_finish_not_enable_selector = R.drawable.iv_finish_not_enable_selector;
    public static final int iv_finish_selector = R.drawable.iv_finish_selector;
    /**
     * left_crop and right_crop each come as a normal id and a selected id; these are separate
     * ints, so switching between them is up to the caller.
     */
    public static final int left_crop_normal = R.drawable.left_crop_normal;
    public static final int left_crop_selected = R.drawable.left_crop_selected;
    public static final int music_item_non = R.drawable.music_item_non;
    public static final int right_crop_normal = R.drawable.right_crop_normal;
    public static final int right_crop_selected = R.drawable.right_crop_selected;
    public static final int speed_white_big_bg = R.drawable.speed_white_big_bg;
    public static final int speed_white_small_bg = R.drawable.speed_white_small_bg;
    public static final int take_focus_start_anim = R.drawable.take_focus_start_anim;
    /**
     * The same normal and selected pairing as the crop ids above.
     */
    public static final int video_delete_normal = R.drawable.video_delete_normal;
    public static final int video_delete_selected = R.drawable.video_delete_selected;
    /**
     * backgroud is the spelling of the resource file, and R.drawable has only that name, so
     * changing the spelling here alone would not compile.
     */
    public static final int zoom_backgroud = R.drawable.zoom_backgroud;
    public static final int zoom_cursor = R.drawable.zoom_cursor;
    public static final int zoom_symbol_increases = R.drawable.zoom_symbol_increases;
    public static final int zoom_symbol_reduction = R.drawable.zoom_symbol_reduction;

    /**
     * Private, so the holder is never instantiated.
     */
    private DrawableRes() {
    }
}
