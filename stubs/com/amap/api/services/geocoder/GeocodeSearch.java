// Stand-in for the map search SDK: geocodes addresses from the table geocode.txt beside it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Geocodes by matching lines of the local table geocode.txt, read from the classpath or else from
 * the stubs/ folder, on a background thread. The real SDK queries the online geocoding service
 * instead, and this constructor ignores its context.
 */
public class GeocodeSearch {
    private static final String TABLE = "com/amap/api/services/geocoder/geocode.txt";

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);

        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    // 在后台查表，结果在主线程交给监听者：1000 成功（无匹配时列表为空），1900 查询出错
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
                int code = 1000;
                try {
                    search(query, list);
                } catch (IOException e) {
                    code = 1900;
                }
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(new GeocodeResult(list), rCode);
                        }
                    }
                });
            }
        }).start();
    }

    // 表的每行：城市|地址|纬度|经度；地址或“城市+地址”与查询地址相同，且城市相符（查询未给城市时不限）
    private static void search(GeocodeQuery query, List<GeocodeAddress> list) throws IOException {
        InputStream in = GeocodeSearch.class.getClassLoader().getResourceAsStream(TABLE);
        if (in == null) {
            in = new FileInputStream("stubs/" + TABLE);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f.length < 4 || line.startsWith("#")) {
                    continue;
                }
                boolean nameMatches = f[1].length() > 0 && f[1].equals(query.getLocationName())
                        || (f[0] + f[1]).equals(query.getLocationName());
                boolean cityMatches = query.getCity() == null || query.getCity().length() == 0
                        || f[0].equals(query.getCity());
                if (nameMatches && cityMatches) {
                    list.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                }
            }
        } finally {
            reader.close();
        }
    }
}
