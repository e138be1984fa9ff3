/*
 * Converts between a name and a phone number through a fixed one-to-one table of ten letters and
 * ten digits. nameToPhone and phoneToName undo each other on text made only of those characters.
 */
package com.brinevik.panda.client.service.utils;

/**
 * 客户姓名简单处理和号码之间转换.规则如下： 如果姓名里带数字，则将数字转换为英文字母 S->0,e->1,F->2,H->3,O->4,
 * Z->5,i->6,d->7,m->8,T->9
 */
public class NameUtils {

    public static String nameToPhoneHide(String name) {
        String phone = nameToPhone(name);
        // The decoded text needs at least seven characters or substring throws. An 11-digit number
        // keeps its first three and last four digits, so 13812345678 becomes 138***5678.
        return phone.substring(0, 3) + "***" + phone.substring(7, phone.length());
    }

    public static String nameToPhone(String name) {

        return name.replaceAll("S", "0").replaceAll("e", "1").replaceAll("F", "2")
                .replaceAll("H", "3").replaceAll("O", "4").replaceAll("Z", "5").replaceAll("i", "6")
                .replaceAll("d", "7").replaceAll("m", "8").replaceAll("T", "9");
    }

    public static String phoneToName(String phone) {

        return phone.replaceAll("0", "S").replaceAll("1", "e").replaceAll("2", "F")
                .replaceAll("3", "H").replaceAll("4", "O").replaceAll("5", "Z").replaceAll("6", "i")
                .replaceAll("7", "d").replaceAll("8", "m").replaceAll("9", "T");
    }
}
