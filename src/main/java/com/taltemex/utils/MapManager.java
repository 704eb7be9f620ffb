/*
 * Wraps one AMap TextureMapView. initMap sets up the map and starts a one-second, high-accuracy
 * location client; each good fix is stored, and the first one also centres the camera and starts
 * an offline download of that city's map. addFlyMarker sets the fly position as element 0 of
 * latLngs and draws a maxRadius circle around it. Taps within that circle replace the route with
 * one numbered waypoint, draw the connecting polyline and report count and mileage to
 * MarksCountChangedListener. The host must forward its lifecycle calls, and onDestroy stops the
 * location client.
 */
package com.taltemex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.taltemex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one TextureMapView: keeps continuous location updates until onDestroy, draws the fly marker with a circle
 * of maxRadius metres around it, and lets the user place a single numbered waypoint inside that
 * circle, reporting waypoint count and straight-line mileage to MarksCountChangedListener.
 */
public class MapManager implements OfflineMapManager.OfflineMapDownloadListener, AMap.OnMapClickListener, AMapLocationListener {
    private static final String TAG = "MapManager";
    private final TextureMapView mapView;
    private final Context context;
    /**
     * Latest successful fix, or null until the first one arrives.
     */
    public LatLng mlocationlatLng;

    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    private Marker addMark;
    public AMap map;

    public AMapLocation aMapLocation;

    private Polyline addPolyline;
    public UiSettings uiSettings;
    /**
     * Gate for both tap handlers: while false, map and marker taps change nothing.
     */
    public boolean isMarkerAdd;
    private Circle circle;
    private CircleOptions circleOptions;
    private Marker marker;
    /**
     * Set only by addFlyMarker; taps are ignored while it is still null.
     */
    private LatLng flyLatlan;
    /**
     * Static, so it holds the city of the latest successful fix across every instance.
     */
    public static String address = "";

    /**
     * Metres. The tap range check reads it live, but the drawn circle picks up a new value only at
     * the next addFlyMarker.
     */
    public int maxRadius = 30;

    private boolean isFirstLoc;  //定位图标第一次定位

    private GPSSatellitesChangedListener gpsSatellitesChangedListener;

    /**
     * Millisecond timestamp for the once-a-day network dialog check. It is read from preferences
     * here, and initMap then sets it to the current time.
     */
    private long oldTime = 0;
    private long currentTime = 0;

    /**
     * Keeps the network dialog to one showing per instance.
     */
    private boolean isFirstShow;

    public boolean isDelete;

    private int markerId;
    /**
     * Index 0 is the fly position and later entries are waypoints, so the waypoint count is size
     * minus one.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    private boolean isMarkClick;
    /**
     * Shared options object: creatCircle moves its position, and addMarker sets its position and
     * icon before adding the waypoint marker.
     */
    private MarkerOptions markerOptions = new MarkerOptions();

    public static final float MAPLEVEL = 18;  //全局控制地图级别
    /**
     * Metres, summed as whole numbers leg by leg and reset to 0 by cleanMap.
     */
    private int mileage;

    public MapManager(Context mcontext, final TextureMapView mapView) {
        this.context = mcontext;
        this.mapView = mapView;
        // Falls back to the current field value, 0, when no preference is stored under "oldTime1".
        oldTime = (Long) SPUtils.get(context, "oldTime1", oldTime);
        initMap();
    }

    private void initMap() {
        // Replaces the stored value, so the one-day interval is measured from construction until a
        // dialog updates it.
        oldTime = System.currentTimeMillis();
        MapsInitializer.loadWorldGridMap(true);
        map = mapView.getMap();
        uiSettings = map.getUiSettings();
        uiSettings.setRotateGesturesEnabled(true); //开启旋转手势
        setUpMap();
        // Plain map taps go to onMapClick below.
        map.setOnMapClickListener(MapManager.this);

        // Does the same as onMapClick but uses the tapped marker's position. Tapping the fly
        // marker itself is 0 m away, so it passes the range check.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                final LatLng latlng = marker.getOptions().getPosition();
                // A point equal to the current fix is skipped. Before the first fix, equals(null)
                // is false, so taps are not blocked.
                if (!latlng.equals(getLocationlatLng()) && isMarkerAdd) {
                    if (flyLatlan != null) {
                        float radius = AMapUtils.calculateLineDistance(flyLatlan, latlng);
                        // With maxRadius 30, a tap 35 m from the fly position only shows the toast
                        // and leaves the route as it is.
                        if (radius > maxRadius) {
                            Toast.makeText(context, "超出控制范围(0-" + maxRadius + ")", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e(TAG, "onMapClick: " + latlng.toString());
                            // Clears the route before adding, so at most one waypoint exists. The
                            // listener first receives zeros, then the new values.
                            cleanMap();
                            // The list is always empty after cleanMap, so the fly position is put
                            // back at index 0.
                            if (latLngs.size() == 0) {
                                latLngs.add(flyLatlan);
                            }
                            latLngs.add(latlng);
                            addMarker(latlng);
                            addPolylines(latLngs);
                            if (marksCountChangedListener != null) {
                                // The point at size-2 is the fly position, so mileage becomes the
                                // fly-to-waypoint distance cut to an int (20.7 m gives 20).
                                // Nothing is added while no listener is set.
                                int assignMark2markdistance = (int) AMapUtils.calculateLineDistance(latLngs.get(latLngs.size() - 2), latlng);
                                mileage += assignMark2markdistance;

                                // The size is 2 at this point, so the listener receives 1.
                                int selectAssignPoint = latLngs.size() - 1 < 0 ? 0 : latLngs.size() - 1;
                                marksCountChangedListener.marksCountChanged(selectAssignPoint);
                                marksCountChangedListener.marksMileageChanged(mileage);
                            }
                        }
                    }
                }
                // Returning false lets the map keep its default handling of the marker tap.
                return false;
            }
        });
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    private void setUpMap() {
        map.showBuildings(true);
        map.setMapCustomEnable(true);
        map.setLoadOfflineData(true);
        map.showIndoorMap(true);//开启室内地图


        uiSettings.setLogoBottomMargin(-40);
        uiSettings.setLogoLeftMargin(120);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setTiltGesturesEnabled(true); //手势倾斜
        uiSettings.setMyLocationButtonEnabled(true); //显示定位按钮
        uiSettings.setZoomControlsEnabled(false);  //隐藏加减按钮

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(true);
        // Fully transparent fill and stroke hide the accuracy circle around the blue location dot.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);

        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);

        initLocation();

    }

    private void initLocation() {
        // Guards against creating a second client, which would deliver duplicate callbacks.
        if (mLocationClient != null) {
            Log.e(TAG, "initLoc: ");
        } else {
            Log.e(TAG, "initLoc: 123456");
            //初始化定位
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(false);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }


    }

    /**
     * Removes the previous circle first, so only one range circle is ever on the map.
     */
    private void creatCircle(LatLng latLng, float radius) {
        if (circle != null) circle.remove();

        markerOptions.position(latLng);
        // 设置圆心位置以及半径
        circleOptions = new CircleOptions().center(latLng).radius(radius).fillColor(Color.argb(50, 255, 128, 128)).strokeWidth(1).strokeColor(Color.argb(128, 255, 128, 128));

        circle = map.addCircle(circleOptions);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix is valid. Any other code goes to the failure
            // branch.
            if (aMapLocation.getErrorCode() == 0) {
                this.aMapLocation = aMapLocation;

                Log.e(TAG, "onLocationChanged: " + aMapLocation.getLatitude() + " " + aMapLocation.getLongitude());
                mlocationlatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                // The camera jump and the offline download happen only on the first good fix.
                // Later fixes just update the stored position and city.
                if (!isFirstLoc) {
                    //                    如果不设置标志位，此步骤可以重复执行，迫使地图每次定位结束之后缩小级别并定位到当前位置，如果不需要强制，可添加标志位
                    map.moveCamera(CameraUpdateFactory.zoomTo(MAPLEVEL));
                    map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));

                    isFirstLoc = true;

                    offlineDownLoad();
                }
                // Refreshes the static city name on every successful fix.
                address = aMapLocation.getCity().toString();
            } else {
                //定位失败
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());

                currentTime = System.currentTimeMillis();
                Log.e("currentTime-oldTime", "currentTime-oldTime " + (currentTime - oldTime));
                // 60*60*24*1000 = 86,400,000 ms, one day. Only connection-failure errors that
                // occur more than a day after oldTime can open the dialog.
                if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION && (currentTime - oldTime > 60 * 60 * 24 * 1000)) {
                    showDialog();
                }
            }
        }
    }

    private AlertDialog.Builder builder;

    /**
     * The dialog is built and shown only when both the flag and the builder are unset. Showing it
     * resets oldTime and saves it to preferences.
     */
    private void showDialog() {
        if (!isFirstShow) {
            if (builder == null) {
                builder = new AlertDialog.Builder(context);
                builder
                        .setTitle("Tips")
                        .setMessage("Please connect to the network and Load map caching datas");
                builder = setPositiveButton(builder);
                builder = setNegativeButton(builder);
                builder.create().show();
                oldTime = System.currentTimeMillis();
                // Saved under the same key the constructor reads, so the one-day wait can carry
                // over to a later instance.
                SPUtils.put(context, "oldTime1", oldTime);

                isFirstShow = true;
            }
        }
    }

    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        return builder.setPositiveButton("connect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses this intent action to open the system Wi-Fi network picker.
                context.startActivity(new Intent().setAction("android.net.wifi.PICK_WIFI_NETWORK"));
            }
        });
    }

    /**
     * Creates a new OfflineMapManager on each call, with this object as the progress listener.
     * Nothing is downloaded without a fix, and an AMapException is only printed.
     */
    public void offlineDownLoad() {
        OfflineMapManager offlineMapManager = new OfflineMapManager(context, this);// 参数说明：context，上下文，OfflineMapDownloadListener，监听事件
        if (aMapLocation != null) {
            try {
                Log.e(TAG, "offlineDownLoad: " + aMapLocation.getCityCode());
                offlineMapManager.downloadByCityCode(aMapLocation.getCityCode());  //下载城市地图
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs success, loading and unzip states; other statuses are ignored.
     */
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        if (status == OfflineMapStatus.SUCCESS) {
            Log.e(TAG, "onDownload: 下载成功!!!");
        }
        if (status == OfflineMapStatus.LOADING) {
            Log.e(TAG, "onDownload: 正在下载...");
        }
        if (status == OfflineMapStatus.UNZIP) {
            Log.e(TAG, "onDownload: 正在解压...");
        }
    }

    @Override
    public void onCheckUpdate(boolean b, String s) {
        Log.e(TAG, "onCheckUpdate: ");
    }

    @Override
    public void onRemove(boolean b, String s, String s1) {
        Log.e(TAG, "onRemove: ");
    }

    /**
     * Removes only the waypoint marker and the polyline; the fly marker and circle stay. Resets
     * the list, numbering and mileage, then notifies the listener with zeros.
     */
    public void cleanMap() {
        removeMarks();
        removePolyline();
        latLngs.clear();
        markerId = 0;
        mileage = 0;
        if (marksCountChangedListener != null) {
            marksCountChangedListener.marksMileageChanged(0);
            marksCountChangedListener.marksCountChanged(0);
        }
    }

    /**
     * Removes only the most recently added polyline, the one this field holds.
     */
    public void removePolyline() {
        if (addPolyline != null) {
            addPolyline.remove();
        }
    }

    private void removeMarks() {
        if (addMark != null) {
            addMark.remove();
        }
    }

    /**
     * Returns null until the first successful fix.
     */
    public LatLng getLocationlatLng() {
        if (mlocationlatLng == null) {
            return null;
        }
        return mlocationlatLng;
    }

    /**
     * Draws one polyline through every point in order, starting from the fly position at index 0.
     */
    private void addPolylines(ArrayList<LatLng> latLngs) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#00a0e9"));
        polylineOptions.width(15);

        polylineOptions.addAll(latLngs);
        addPolyline = map.addPolyline(polylineOptions);
    }

    /**
     * markerId starts from 0 after cleanMap, so a waypoint added by a tap is labelled 1. The
     * TextView is rendered to a bitmap icon at an 80×80 layout size.
     */
    private void addMarker(LatLng latlng) {
        markerId++;
        markerOptions.position(latlng);

        TextView markTV = new TextView(context);
        markTV.setText(markerId + "");
        markTV.setBackgroundResource(R.drawable.ic_location);
        markTV.setTextColor(Color.WHITE);
        markTV.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        markTV.setLayoutParams(params);

        markerOptions.icon(BitmapDescriptorFactory.fromView(markTV));
        addMark = map.addMarker(markerOptions);
    }

    /**
     * Replaces index 0 and keeps any waypoints. The existing polyline is not redrawn, so it still
     * starts at the old fly position until the next tap.
     */
    public void addFlyMarker(LatLng latlon) {
        Log.e(TAG, "addFlyMarker: ");
        flyLatlan = latlon;

        if (latLngs.size() == 0) {
            latLngs.add(latlon);
        } else {
            latLngs.remove(0);
            latLngs.add(0, latlon);
        }

        if (marker != null) marker.remove();

        MarkerOptions flymarkerOptions = new MarkerOptions();
        flymarkerOptions.position(latlon);
        flymarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gpsfly)));
        marker = map.addMarker(flymarkerOptions);
        // The circle uses maxRadius as it stands at this call.
        creatCircle(latlon, maxRadius);
    }

    @Override
    public void onMapClick(LatLng latlng) {
        Log.e(TAG, "onMapClick: " + isMarkerAdd);
        if (!latlng.equals(getLocationlatLng()) && isMarkerAdd) {
            if (flyLatlan != null) {
                float radius = AMapUtils.calculateLineDistance(flyLatlan, latlng);
                if (radius > maxRadius) {
                    Toast.makeText(context, "超出控制范围(0-" + maxRadius + ")", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "onMapClick: " + latlng.toString());
                    cleanMap();
                    if (latLngs.size() == 0) {
                        latLngs.add(flyLatlan);
                    }
                    latLngs.add(latlng);
                    addMarker(latlng);
                    addPolylines(latLngs);

                    if (marksCountChangedListener != null) {
                        int assignMark2markdistance = (int) AMapUtils.calculateLineDistance(latLngs.get(latLngs.size() - 2), latlng);
                        mileage += assignMark2markdistance;

                        int selectAssignPoint = latLngs.size() - 1 < 0 ? 0 : latLngs.size() - 1;
                        marksCountChangedListener.marksCountChanged(selectAssignPoint);
                        marksCountChangedListener.marksMileageChanged(mileage);
                    }
                }
            }
        }
    }

    /**
     * 生命周期方法
     */
    public void onCreate(Bundle savedInstanceState) {
        // The host activity or fragment must forward each lifecycle call for the TextureMapView to
        // render and release properly.
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        // The client is created during construction, so it exists here. After this call the
        // instance should not be used again.
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    public int getAssignCounts() {
        // Excludes the fly position at index 0 and returns 0 when the list is empty.
        return latLngs.size() - 1 < 0 ? 0 : latLngs.size() - 1;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the route that later taps
     * build on.
     */
    public List<LatLng> getAssignLatlngs() {
        return latLngs;
    }

    public void setGPSSatellitesChangedListener(GPSSatellitesChangedListener gpsSatellitesChangedListener) {
        // Only stores the listener; this class does not call it.
        this.gpsSatellitesChangedListener = gpsSatellitesChangedListener;
    }

    public interface GPSSatellitesChangedListener {
        void SatellitesChanged(int svcount);
    }


    /**
     * The value of π used by the conversion helpers below.
     */
    double PI = 3.14159265358979324;

    //84转火星

    public LatLng fromGpsToGaode(LatLng sourceLatLng) {
        // Uses the SDK converter with GPS as the source coordinate type, so the result is in the
        // map's own coordinates.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        return converter.convert();
    }


    /**
     * 转换   高德 转 GPS
     *
     * @param gaoDeLatLng
     */
    public LatLng fromGaoDeToGPS(LatLng gaoDeLatLng) {
        // Evaluates transformLat and transformLon at the point's offset from (105, 35), scales
        // those results to degrees with mars_a and mars_ee, subtracts them from the input, and
        // adds a fixed 0.000011 to each axis.
        double mars_a = 6378245;
        double mars_ee = 0.00669342162296594323;
        //获取坐标

        double mglat = gaoDeLatLng.latitude;//纬度
        double mglon = gaoDeLatLng.longitude;//经度

        double dLat = transformLat(mglon - 105, mglat - 35);
        double dLon = transformLon(mglon - 105, mglat - 35);
        double radLat = mglat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - mars_ee·sin²(lat), which both scale factors below depend on.
        magic = 1 - mars_ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by a length built from mars_a and mars_ee over magic^1.5, turning the latitude
        // term into degrees.
        dLat = (dLat * 180.0) / ((mars_a * (1 - mars_ee)) / (magic * sqrtMagic) * PI);
        // The longitude term also divides by cos(lat), so near the poles it grows without bound.
        dLon = (dLon * 180.0) / (mars_a / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(mglat - dLat + 0.000011, mglon - dLon + 0.000011);
    }

    /**
     * Polynomial plus sine terms in the offsets passed by fromGaoDeToGPS. Its arguments are those
     * offsets, not raw coordinates.
     */
    public double transformLon(double mglon, double mglat) {
        double ret = 300.0 + mglon + 2.0 * mglat + 0.1 * mglon * mglon + 0.1 * mglon * mglat + 0.1 * Math.sqrt(Math.abs(mglon));
        ret += (20.0 * Math.sin(6.0 * mglon * PI) + 20.0 * Math.sin(2.0 * mglon * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(mglon * PI) + 40.0 * Math.sin(mglon / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(mglon / 12.0 * PI) + 300.0 * Math.sin(mglon / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }


    /**
     * Same form as transformLon, but with its own coefficients and latitude-based sine terms.
     */
    public double transformLat(double mglon, double mglat) {
        double ret = -100.0 + 2.0 * mglon + 3.0 * mglat + 0.2 * mglat * mglat + 0.1 * mglon * mglat + 0.2 * Math.sqrt(Math.abs(mglon));
        ret += (20.0 * Math.sin(6.0 * mglon * PI) + 20.0 * Math.sin(2.0 * mglon * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(mglat * PI) + 40.0 * Math.sin(mglat / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(mglat / 12.0 * PI) + 320 * Math.sin(mglat * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    //定义一接口，用于记录marker 点的数量
    public interface MarksCountChangedListener {
        /**
         * Receives the number of waypoints, excluding the fly position: 0 after a reset and 1
         * after a tap.
         */
        void marksCountChanged(int selectAssignPoint);

        /**
         * Receives the total mileage in whole metres: 0 after a reset and the fly-to-waypoint
         * distance after a tap.
         */
        void marksMileageChanged(int mileage);
    }

    /**
     * Null by default. While it is null, taps still draw the waypoint but skip both the mileage
     * sum and the reports.
     */
    private MarksCountChangedListener marksCountChangedListener;


    public void setMarksCountChangedListener(MarksCountChangedListener marksCountChangedListener) {
        this.marksCountChangedListener = marksCountChangedListener;
    }


}
