#!/usr/bin/env python3
# Makes res/raw/cus_pandabus, the city database that DBHelper copies on first start: SQLite with
# table supportCity (the columns SupportCityEntity maps) and user_version 5 (DBHelper.DB_VERSION).
# Run from the project root: python3 build/cus_pandabus.py
import os, sqlite3

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'res', 'raw', 'cus_pandabus')

# id, cityCode, isHotCity, supportCustomBus, cityName, enCityName, amapCityName, amapProvince,
# amapProvinceCode, amapDistrictName, amapCityCode, amapTel, shortName, longitude, latitude
CITIES = [
    (1, 'dl', 1, 1, '大连市', 'dalian', '大连市', '辽宁省', 210000, '中山区', 210200, 411, '大连', 121.6147, 38.914),
    (2, 'sy', 0, 0, '沈阳市', 'shenyang', '沈阳市', '辽宁省', 210000, '和平区', 210100, 24, '沈阳', 123.4315, 41.8057),
    (3, 'bj', 0, 0, '北京市', 'beijing', '北京市', '北京市', 110000, '东城区', 110100, 10, '北京', 116.4074, 39.9042),
]

if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
db.execute('CREATE TABLE supportCity (id INTEGER PRIMARY KEY, cityCode TEXT, isHotCity INTEGER, '
           'supportCustomBus INTEGER, cityName TEXT, enCityName TEXT, amapCityName TEXT, amapProvince TEXT, '
           'amapProvinceCode INTEGER, amapDistrictName TEXT, amapCityCode INTEGER, amapTel INTEGER, '
           'shortName TEXT, longitude REAL, latitude REAL)')
db.executemany('INSERT INTO supportCity VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)', CITIES)
db.execute('PRAGMA user_version = 5')
db.commit()
db.close()
