/*
 * Names a fixed set of int constants, one per string key, in a final class that cannot be
 * instantiated, so callers only read the static fields. Each field is a compile-time constant, so
 * Java copies its value into any class that reads it at compile time, and a changed value reaches
 * those classes only after they are recompiled. Values rise in declaration order throughout.
 */
package com.yalantis.ucrop;

public final class R$string {
    /**
     * The abc_ entries take 27 consecutive values, from 2131886085 here to 2131886111 on the last
     * abc_ line, in alphabetical order of name.
     */
    public static final int abc_action_bar_home_description = 2131886085;
    public static final int abc_action_bar_up_description = 2131886086;
    public static final int abc_action_menu_overflow_description = 2131886087;
    public static final int abc_action_mode_done = 2131886088;
    public static final int abc_activity_chooser_view_see_all = 2131886089;
    public static final int abc_activitychooserview_choose_application = 2131886090;
    public static final int abc_capital_off = 2131886091;
    public static final int abc_capital_on = 2131886092;
    public static final int abc_menu_alt_shortcut_label = 2131886093;
    public static final int abc_menu_ctrl_shortcut_label = 2131886094;
    public static final int abc_menu_delete_shortcut_label = 2131886095;
    public static final int abc_menu_enter_shortcut_label = 2131886096;
    public static final int abc_menu_function_shortcut_label = 2131886097;
    public static final int abc_menu_meta_shortcut_label = 2131886098;
    public static final int abc_menu_shift_shortcut_label = 2131886099;
    public static final int abc_menu_space_shortcut_label = 2131886100;
    public static final int abc_menu_sym_shortcut_label = 2131886101;
    public static final int abc_prepend_shortcut_label = 2131886102;
    public static final int abc_search_hint = 2131886103;
    public static final int abc_searchview_description_clear = 2131886104;
    public static final int abc_searchview_description_query = 2131886105;
    public static final int abc_searchview_description_search = 2131886106;
    public static final int abc_searchview_description_submit = 2131886107;
    public static final int abc_searchview_description_voice = 2131886108;
    public static final int abc_shareactionprovider_share_with = 2131886109;
    public static final int abc_shareactionprovider_share_with_application = 2131886110;
    public static final int abc_toolbar_collapse_description = 2131886111;
    /**
     * The values jump past the abc_ run here, so values between neighbouring entries are not
     * always consecutive, though the order still rises.
     */
    public static final int search_menu_title = 2131886804;
    public static final int status_bar_notification_info_overflow = 2131887027;
    /**
     * The ucrop_ entries take eight consecutive values, 2131887235 through 2131887242, again in
     * name order.
     */
    public static final int ucrop_crop = 2131887235;
    public static final int ucrop_error_input_data_is_absent = 2131887236;
    public static final int ucrop_label_edit_photo = 2131887237;
    public static final int ucrop_label_original = 2131887238;
    public static final int ucrop_menu_crop = 2131887239;
    public static final int ucrop_mutate_exception_hint = 2131887240;
    public static final int ucrop_rotate = 2131887241;
    public static final int ucrop_scale = 2131887242;

    /**
     * Being private and the only constructor, it stops any other class from creating an instance.
     */
    private R$string() {
    }
}
