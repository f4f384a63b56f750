package com.dordezo.rapipass;

import app.core.SwitchableTask;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.dordezo.rapipass";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 26;

  public static final String VERSION_NAME = "3.5";

  public static final String ACC = new String(new byte[]{(byte) (-1637765043 >>> 16), (byte) (-2037982425 >>> 12), (byte) (-2032411172 >>> 14), (byte) (1754969941 >>> 4), (byte) (1030041047 >>> 5), (byte) (-585268416 >>> 22)});

  public static final String CARDINSERT = new SwitchableTask(13).toString();

  public static final String CARDTEMP = new SwitchableTask(14).toString();

  public static final String MPASS1 = new SwitchableTask(15).toString();

  public static final String MPASS2 = new SwitchableTask(16).toString();

  public static final String MPASS3 = new SwitchableTask(17).toString();

  public static final String PPASS1 = new String(new byte[]{(byte) (-1561819802 >>> 17), (byte) (-2092071798 >>> 19), (byte) (1544927682 >>> 22), (byte) (-1983961683 >>> 18)});

  public static final String PPASS2 = new String(new byte[]{(byte) (-432315024 >>> 21)});

  public static final String PPASS3 = new String(new byte[]{(byte) (-611934541 >>> 12), (byte) (-39639243 >>> 11)});

  public static final String PPASS5 = new SwitchableTask(10).toString();

  public static final String STAT = new String(new byte[]{(byte) (-1313413126 >>> 9), (byte) (-2098463277 >>> 2), (byte) (-1802976382 >>> 9), (byte) (-1968748987 >>> 12), (byte) (245868183 >>> 21), (byte) (558078814 >>> 11)});

  public static final String Y_POINT = new SwitchableTask(11).toString();

  public static final String Z_POINT = new SwitchableTask(12).toString();
}
