package com.quamero.buzz.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPSTracker extends Service implements LocationListener {
    
    private final Context context;
    
    // flag for GPS status
    boolean gpsEnabled = false;
    
    // flag for network status
    boolean networkEnabled = false;
    
    // flag for whether any location provider is enabled and could be asked for a position
    boolean locationAvailable = false;
    
    Location lastLocation; // location
     double latitude; // latitude
     double longitude; // longitude
    
    // Declaring a Location Manager
    protected LocationManager locationManager;
    
    public GPSTracker(Context context) {
        this.context = context;
        updateLocation();
    }
    
  
    private Location updateLocation()
 {
try{
    locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
    
    // getting GPS status
    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    
    // getting network status
    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    
    if (!gpsEnabled && !networkEnabled) {
        // no network provider is enabled
    } else {
        this.locationAvailable = true;
        if (networkEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    60000,
                    10, this);
            Log.d("Network", "Network");
            if (locationManager != null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation != null) {
                  latitude = lastLocation.getLatitude();
                  longitude = lastLocation.getLongitude();
                 }
            }
        }
        
        // if GPS Enabled get lat/long using GPS Services
        if (gpsEnabled) {
            if (lastLocation == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                Log.d("GPS Enabled", "GPS Enabled");
                if (locationManager != null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation != null) {
                      latitude = lastLocation.getLatitude();
                      longitude = lastLocation.getLongitude();
                    }
                }
            }
        }
        // Only the position read above is used, so the tracker stops listening for updates.
        locationManager.removeUpdates(this);
    }
    
      }catch (Exception e) {
          // A request refused (e.g. no location permission) leaves no position to use.
          this.locationAvailable = false;
      }
    
    return lastLocation;
}
    
    /**
     * Get latitude
     * */
   public final double getLatitude() {
     if(lastLocation != null) {
        latitude = lastLocation.getLatitude();
       }

        // return latitude
     return latitude;
   }
    
    /**
     * Get longitude
     * */
   public final double getLongitude() {
if(lastLocation != null) {
    longitude = lastLocation.getLongitude();
}

// return longitude
     return longitude;
}
    /**
     * Check GPS/wifi enabled
     * @return boolean
     * */
   public final boolean canGetLocation() {
     return this.locationAvailable;
}
    @Override
   public void onLocationChanged(Location location) {}
    
   @Override
   public void onProviderDisabled(String provider) {}
    
   @Override
   public void onProviderEnabled(String provider) {}
    
   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {}
    
   @Override
public IBinder onBind(Intent intent) {
return null;
}
    
}
