#!/usr/bin/env python3
"""
Makes the placeholder art in res/drawable: one solid shape per PNG, sized in dp (pixels at mdpi),
and on the art of an image-only button the button's word. The PNGs are committed; the build does not
run this. Needs ImageMagick's convert and a CJK font (Debian: imagemagick, fonts-wqy-microhei).
Run: python3 build/placeholders.py
"""
import os
import subprocess

FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "res", "drawable")

# name, shape (rect, oval or round<corner radius>), width x height, fill (#AARRGGBB), then
# stroke=<width>:<colour> or the word the button shows.
ART = """
action_sheet_bg                                rect     16x16    #FFFFFFFF
base_title_back                                round4   40x24    #FFFFFFFF 返回
bus_detail_collection                          oval     20x20    #FFFB8C00
bus_detail_collection_no                       oval     20x20    #FFBDBDBD
button_gray_with_radius_bg                     rect     16x16    #FFBDBDBD
card_view_normal_background                    rect     16x16    #FFFFFFFF stroke=1:#FFBDBDBD
del                                            round4   36x20    #FFB0B0B0 清除
dialog_remind                                  oval     56x56    #FFFFB300 提示
flag_best                                      rect     36x16    #FFE53935
flag_fast                                      rect     36x16    #FF1E88E5
flag_less_navi                                 rect     36x16    #FF8E24AA
flag_less_walk                                 rect     36x16    #FF43A047
groups_icon                                    oval     32x32    #FF1E88E5 群组
head_icon                                      oval     48x48    #FFBDBDBD 头像
ic_back                                        round4   40x24    #FFFFFFFF 返回
ic_bus_navi_walk                               round4   32x20    #FF78909C 步行
ic_bus_voucher                                 rect     96x96    #FFE53935
ic_card_nfc                                    round8   160x100  #FF43A047
ic_card_no_nfc                                 round8   160x100  #FFBDBDBD
ic_company                                     oval     20x20    #FFFB8C00
ic_day_ticket                                  oval     28x28    #FFFFFFFF stroke=4:#FF43A047
ic_em_empty                                    oval     80x80    #FFCFD8DC
ic_em_exception                                oval     80x80    #FFFF8A65
ic_end                                         oval     16x16    #FFE53935
ic_favorite                                    round4   40x24    #FFBDBDBD 收藏
ic_favorited                                   round4   48x24    #FFFFB300 已收藏
ic_home                                        oval     20x20    #FF1E88E5
ic_image_default                               rect     48x48    #FFE0E0E0
ic_loc_end                                     oval     24x24    #FFE53935
ic_loc_start                                   oval     24x24    #FF43A047
ic_money                                       oval     24x24    #FFFFA000
ic_month_ticket                                oval     28x28    #FFFFFFFF stroke=4:#FF1E88E5
ic_navi_line_bus                               oval     16x16    #FF1E88E5
ic_navi_setting_checked                        oval     16x16    #FF43A047
ic_notice_button                               rect     160x40   #FFFF9800 查看详情
ic_notice_close                                oval     32x32    #FFEEEEEE 关闭
ic_notice_ok                                   rect     160x40   #FF9E9E9E 确定
ic_offline_map_download                        round4   44x24    #FF1E88E5 下载
ic_offline_map_downloaded                      round4   44x24    #FFBDBDBD 已下载
ic_offline_map_pause                           round4   44x24    #FFFB8C00 暂停
ic_offline_map_start                           round4   44x24    #FF43A047 继续
ic_pay_success                                 oval     72x72    #FF43A047
ic_save                                        round4   40x24    #FFFFFFFF 保存
ic_search_swap                                 round4   36x24    #FF757575 交换
ic_shop_voucher                                rect     96x96    #FFFB8C00
ic_sign_up_success                             oval     96x96    #FF43A047
ic_special_ticket                              oval     28x28    #FFFFFFFF stroke=4:#FF8E24AA
ic_start                                       oval     16x16    #FF43A047
ic_stop_blue                                   oval     12x12    #FF1E88E5
ic_stop_green                                  oval     12x12    #FF43A047
ic_ticket                                      round4   160x160  #FFBDBDBD
ic_traffic_off                                 round4   36x36    #FF9E9E9E 路况
ic_traffic_on                                  round4   36x36    #FF43A047 路况
ico_alipay                                     rect     24x24    #FF1677FF
ico_checked                                    oval     20x20    #FFFF8F00 stroke=2:#FFE65100
ico_down                                       rect     10x6     #FF757575
ico_my_position                                oval     32x32    #FF1E88E5 定位
ico_unchecked                                  oval     20x20    #FFFFFFFF stroke=2:#FFBDBDBD
ico_wechat                                     rect     24x24    #FF07C160
icon_address                                   oval     20x20    #FF43A047
icon_search_exception                          oval     72x72    #FFEF9A9A
launcher_1                                     rect     16x16    #FF2E7D32
launcher_2                                     rect     16x16    #FF1E88E5
launcher_3                                     rect     16x16    #FFFB8C00
launcher_4                                     rect     16x16    #FF8E24AA
launcher_button                                round22  160x44   #FFFFFFFF 立即体验
line_detail_buy_current_month_ticket_layout_pressed_bg rect     16x16    #FF1E88E5
line_detail_buy_day_ticket_layout_pressed_bg   rect     16x16    #FF1E88E5
line_detail_buy_month_ticket_layout_pressed_bg rect     16x16    #FF1E88E5
line_error_line_error                          oval     24x24    #FF9E9E9E
line_error_line_error_select                   oval     24x24    #FFFFFFFF
line_error_no_line                             oval     24x24    #FF9E9E9E
line_error_no_line_select                      oval     24x24    #FFFFFFFF
line_error_other_error                         oval     24x24    #FF9E9E9E
line_error_other_error_select                  oval     24x24    #FFFFFFFF
line_error_stop_error                          oval     24x24    #FF9E9E9E
line_error_stop_error_select                   oval     24x24    #FFFFFFFF
line_tag_add                                   round3   36x18    #FF43A047
line_tag_fav                                   round3   36x18    #FFFFB300
line_tag_hot                                   round3   36x18    #FFE53935
line_tag_new                                   round3   36x18    #FF43A047
line_tag_opened                                round3   36x18    #FF1E88E5
loading_shape                                  rect     16x16    #CC000000
microphone                                     round4   36x24    #FF1E88E5 语音
my_ticket_remind_image                         round8   260x320  #FF90CAF9
new_route_remind_image                         round8   260x320  #FF80DEEA
nl_map_zoom_in                                 round4   36x36    #FF43A047 放大
nl_map_zoom_out                                round4   36x36    #FFE53935 缩小
nl_new_route                                   round4   48x48    #FF43A047 新班线
nl_wait_open_route                             round4   48x48    #FF1E88E5 待开通
no_ticket                                      oval     72x72    #FFBDBDBD
nothing_image                                  rect     1x1      #00000000
open_route_remind                              round8   260x320  #FFA5D6A7
orange_bg_drawable                             rect     16x16    #FFFB8C00
orange_round_bg_drawable                       rect     16x16    #FFFF8F00
pay_failure                                    oval     72x72    #FFE53935
poi_no_result                                  oval     72x72    #FFBDBDBD
recruit_remind_image                           round8   260x320  #FFFFCC80
register_remind                                round8   260x320  #FFA5D6A7
search_icon                                    round4   36x20    #FF9E9E9E 搜索
search_poi_noresult                            oval     72x72    #FFBDBDBD
self_verify_ticket_normal                      round4   160x160  #FF00897B 验票
self_verify_ticket_pressed                     round4   160x160  #FF00695C 验票
special_line_remind_image                      round8   260x320  #FFCE93D8
ticket_bought                                  round11  44x22    #FF43A047
ticket_day_title_layout_bg                     rect     16x16    #FF43A047
ticket_full                                    round11  44x22    #FF9E9E9E
ticket_month_title_layout_bg                   rect     16x16    #FF1E88E5
ticket_order                                   round11  44x22    #FF1E88E5
ticket_pin_title_layout_bg                     rect     16x16    #FFFB8C00
ticket_special_line_title_layout_bg            rect     16x16    #FF8E24AA
user_center_address                            oval     20x20    #FF1E88E5
user_center_line                               oval     20x20    #FF9E9E9E
user_center_my_line                            oval     20x20    #FFFB8C00
"""


def magick(colour):
    """#AARRGGBB as ImageMagick's #RRGGBBAA."""
    return "#" + colour[3:] + colour[1:3]


def text_colour(fill):
    """Near-black or white, whichever stands out more against the fill."""
    r, g, b = (int(fill[i:i + 2], 16) / 255.0 for i in (3, 5, 7))
    lum = sum(k * (c / 12.92 if c <= 0.03928 else ((c + 0.055) / 1.055) ** 2.4)
              for k, c in zip((0.2126, 0.7152, 0.0722), (r, g, b)))
    return "#212121" if (lum + 0.05) / 0.065 > 1.05 / (lum + 0.05) else "#FFFFFF"


def draw(name, shape, size, fill, extra):
    w, h = (int(v) for v in size.split("x"))
    cmd = ["convert", "-size", size, "xc:none", "-fill", magick(fill)]
    inset = 0
    if extra.startswith("stroke="):
        width, colour = extra[7:].split(":")
        inset = int(width) / 2.0
        cmd += ["-stroke", magick(colour), "-strokewidth", width]
    x0, y0, x1, y1 = inset, inset, w - 1 - inset, h - 1 - inset
    if shape == "oval":
        cmd += ["-draw", "ellipse %g,%g %g,%g 0,360" % ((w - 1) / 2.0, (h - 1) / 2.0, (x1 - x0) / 2.0, (y1 - y0) / 2.0)]
    elif shape.startswith("round"):
        cmd += ["-draw", "roundrectangle %g,%g %g,%g %s,%s" % (x0, y0, x1, y1, shape[5:], shape[5:])]
    else:
        cmd += ["-draw", "rectangle %g,%g %g,%g" % (x0, y0, x1, y1)]
    if extra and not extra.startswith("stroke="):
        margin = 8 if shape == "oval" else 4
        points = int(min(0.55 * h, (w - margin) / len(extra), 28))
        cmd += ["+stroke", "-font", FONT, "-pointsize", str(points), "-fill", text_colour(fill),
                "-gravity", "center", "-annotate", "+0+0", extra]
    subprocess.check_call(cmd + ["-strip", "PNG32:" + os.path.join(OUT, name + ".png")])


for line in ART.split("\n"):
    if line.strip():
        fields = line.split()
        draw(fields[0], fields[1], fields[2], fields[3], fields[4] if len(fields) > 4 else "")
