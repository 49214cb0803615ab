/*
 * Names each string resource of the app's R for the video-edit code. Every constant is the R id,
 * so getString, or setText called with an int, turns it into text in the device's current
 * language. A string with format placeholders still needs its arguments at that call, and this
 * class cannot show or check them.
 */
package com.iqiyi.share.sdk.videoedit;

import com.iqiyi.share.R;

/**
 * 视频编辑 SDK 用到的字符串资源，取自应用合并后的 R（R.string），供 SDK 代码按名字引用。
 * 常量都是编译期常量，可以用在 switch 的 case 中。
 */
public final class StringRes {

    /**
     * The order across all constants is alphabetical, so related strings such as the
     * edit_change_speed_ ones sit together only because they share a prefix.
     */
    public static final int audio_fail = R.string.audio_fail;
    /**
     * The five edit_change_speed_ ids follow name order, which is not tied to any speed value.
     */
    public static final int edit_change_speed_double = R.string.edit_change_speed_double;
    public static final int edit_change_speed_half = R.string.edit_change_speed_half;
    public static final int edit_change_speed_normal = R.string.edit_change_speed_normal;
    public static final int edit_change_speed_quarter = R.string.edit_change_speed_quarter;
    public static final int edit_change_speed_square = R.string.edit_change_speed_square;
    /**
     * The guide strings come in title and message pairs, one pair for cut and one for mv, each
     * under its own prefix.
     */
    public static final int edit_cut_guide_message = R.string.edit_cut_guide_message;
    public static final int edit_cut_guide_title = R.string.edit_cut_guide_title;
    public static final int edit_effect_subtitle_thumb_position_guide = R.string.edit_effect_subtitle_thumb_position_guide;
    public static final int edit_effect_subtitle_time_position_guide = R.string.edit_effect_subtitle_time_position_guide;
    public static final int edit_file_only_one_for_delete = R.string.edit_file_only_one_for_delete;
    public static final int edit_mv_guide_message = R.string.edit_mv_guide_message;
    public static final int edit_mv_guide_title = R.string.edit_mv_guide_title;
    public static final int edit_options_trim = R.string.edit_options_trim;
    /**
     * edit_player_initing keeps the resource's own spelling, since the constant must name an
     * existing R.string field.
     */
    public static final int edit_player_initing = R.string.edit_player_initing;
    public static final int edit_video_import_cancel = R.string.edit_video_import_cancel;
    public static final int edit_video_ratio = R.string.edit_video_ratio;
    public static final int edit_video_ratio_square = R.string.edit_video_ratio_square;
    public static final int file_destroy = R.string.file_destroy;
    public static final int file_not_exist = R.string.file_not_exist;
    public static final int finish = R.string.finish;
    public static final int import_video_doing = R.string.import_video_doing;
    public static final int import_video_saving = R.string.import_video_saving;
    public static final int media_import = R.string.media_import;
    public static final int media_import_non = R.string.media_import_non;
    public static final int media_import_num_text = R.string.media_import_num_text;
    public static final int media_no_image = R.string.media_no_image;
    public static final int media_no_video = R.string.media_no_video;
    public static final int min_crop_time = R.string.min_crop_time;
    public static final int next = R.string.next;
    public static final int no_emoji = R.string.no_emoji;
    public static final int please_select_video = R.string.please_select_video;
    public static final int preview = R.string.preview;
    public static final int save = R.string.save;
    public static final int select_edit_media = R.string.select_edit_media;
    public static final int start_fail = R.string.start_fail;
    public static final int start_recording_fail = R.string.start_recording_fail;
    public static final int sticker_content_cannot_be_empty = R.string.sticker_content_cannot_be_empty;
    public static final int text_limit_tips = R.string.text_limit_tips;
    public static final int title_empty = R.string.title_empty;
    public static final int title_publish = R.string.title_publish;
    public static final int title_set_cover = R.string.title_set_cover;
    public static final int transcode_video_doing = R.string.transcode_video_doing;
    public static final int transcode_video_finish = R.string.transcode_video_finish;
    public static final int transcode_video_without_cancel = R.string.transcode_video_without_cancel;
    public static final int video_delete_title_normal = R.string.video_delete_title_normal;
    public static final int video_delete_title_pressed = R.string.video_delete_title_pressed;
    /**
     * This is the last constant; adding new strings in name order keeps the list easy to compare
     * with R.string.
     */
    public static final int video_save_to_album = R.string.video_save_to_album;

    /**
     * Private, so the class is never instantiated.
     */
    private StringRes() {
    }
}
