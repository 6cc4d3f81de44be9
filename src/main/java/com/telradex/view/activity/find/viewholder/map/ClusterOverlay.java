package com.telradex.view.activity.find.viewholder.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the items on the map into clusters: an item joins the first cluster whose centre is
 * within clusterSize screen pixels (at the current zoom), otherwise it starts a cluster centred on
 * itself. Each cluster is one marker drawn by the ClusterRender, with its item count when above
 * one; the clusters are rebuilt when the zoom changes.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private final AMap mAMap;
    private final List<ClusterItem> mItems;
    private final int mClusterSize;
    private final Context mContext;
    private final List<Cluster> mClusters = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;
    private double mClusterDistance;

    public ClusterOverlay(AMap amap, List<ClusterItem> items, int clusterSize, Context context) {
        mAMap = amap;
        mItems = items;
        mClusterSize = clusterSize;
        mContext = context;
        mClusterDistance = mAMap.getScalePerPixel() * mClusterSize;
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMarkerClickListener(this);
        assignClusters();
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        mClusterClickListener = listener;
    }

    public void addClusterItem(ClusterItem item) {
        mItems.add(item);
        assignClusters();
    }

    public void clearClusterItem() {
        mItems.clear();
        mClusters.clear();
        removeAllMarks();
    }

    /**
     * Takes the markers off the map; the items stay and come back with resume().
     */
    public void removeAllMarks() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    public void resume() {
        assignClusters();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mClusterDistance = mAMap.getScalePerPixel() * mClusterSize;
        assignClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!(marker.getObject() instanceof Cluster) || mClusterClickListener == null) {
            return false;
        }
        mClusterClickListener.onClick(marker, ((Cluster) marker.getObject()).items);
        return true;
    }

    private void assignClusters() {
        mClusters.clear();
        for (ClusterItem item : mItems) {
            LatLng position = item.getPosition();
            Cluster cluster = null;
            for (Cluster c : mClusters) {
                if (AMapUtils.calculateLineDistance(position, c.center) < mClusterDistance) {
                    cluster = c;
                    break;
                }
            }
            if (cluster == null) {
                cluster = new Cluster(position);
                mClusters.add(cluster);
            }
            cluster.items.add(item);
        }
        removeAllMarks();
        for (Cluster cluster : mClusters) {
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(cluster.center)
                    .icon(getIcon(cluster)));
            marker.setObject(cluster);
            mMarkers.add(marker);
        }
    }

    private BitmapDescriptor getIcon(Cluster cluster) {
        int num = cluster.items.size();
        TextView view = new TextView(mContext);
        if (num > 1) {
            view.setText(String.valueOf(num));
        }
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        Drawable drawable = mClusterRender == null ? null : mClusterRender.getDrawAble(num, cluster.center);
        view.setBackground(drawable);
        return BitmapDescriptorFactory.fromView(view);
    }

    private static class Cluster {
        final LatLng center;
        final List<ClusterItem> items = new ArrayList<>();

        Cluster(LatLng center) {
            this.center = center;
        }
    }
}
