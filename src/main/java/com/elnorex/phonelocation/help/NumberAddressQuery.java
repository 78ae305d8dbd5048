/*
 * Looks up the carrier and the province, city and area of a mainland mobile number in a local
 * SQLite file named phone.db in the app's files directory. A seven-digit prefix of the number
 * selects a row in phones, which gives a carrier code and a region id. That region id then selects
 * a row in regions. Whatever fields are found are set on a new NumberAddressBean. Numbers that
 * fail the format check get an empty bean.
 */
package com.elnorex.phonelocation.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.File;

public class NumberAddressQuery {

    public static NumberAddressBean queryNumberAddress(String number, String packageName) {
        NumberAddressBean bean = new NumberAddressBean();
        String path = new File(MyApplication.appContext.getFilesDir(), "phone.db").getPath();
        // The database is opened read-only on every call and closed before returning.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // Accepts only 11-digit numbers that start with 1 and whose second digit is 3, 4, 5, 7 or
        // 8.
        String regex = "^1[34578]\\d{9}$";
        if (number.matches(regex)) {
            String sql = "select * from phones where number=?";
            // Looks up the first seven digits, so "13812345678" queries number=1381234.
            Cursor cursor = db.rawQuery(sql, new String[]{number.substring(0, 7)});
            if (cursor.moveToNext()) {
                // Column 3 holds the region id and column 2 the carrier code. A code outside 1–6
                // leaves the type unset.
                String regionId = cursor.getString(3);
                switch (cursor.getInt(2)) {
                    case 1:
                        bean.setType("移动");
                        break;
                    case 2:
                        bean.setType("联通");
                        break;
                    case 3:
                        bean.setType("电信");
                        break;
                    case 4:
                        bean.setType("电信虚拟运营商");
                        break;
                    case 5:
                        bean.setType("联通虚拟运营商");
                        break;
                    case 6:
                        bean.setType("移动虚拟运营商");
                        break;
                }
                // The region lookup runs only when the prefix row exists. If it does not,
                // province, city and area stay unset.
                sql = "select * from regions where id=?";
                cursor.close();
                cursor = db.rawQuery(sql, new String[]{regionId});
                if (cursor.moveToNext()) {
                    String city = cursor.getString(2);
                    String province = cursor.getString(1);
                    String area = cursor.getString(4);
                    bean.setCity(city);
                    bean.setProvince(province);
                    bean.setArea(area);
                }
            }
            cursor.close();
        } else {
            // Numbers that fail the mobile format produce no lookup, so the bean is returned with
            // all fields unset.
            switch (number.length()) {
                case 3:
                    // emergency numbers get no address information
                    if ("110".equals(number) || "120".equals(number)) {
                    }
                    break;
            }
        }
        db.close();
        return bean;
    }
}
