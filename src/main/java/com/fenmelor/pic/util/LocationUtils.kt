/*
 * Provides point-of-sale location checks and a one-shot location request with fallbacks. The
 * distance and zone checks parse a client's "lat;lon" gps string and measure it against a 150 m
 * radius. requestLastLocation races a single fused update, the cached lastLocation and an 18 s
 * timer. Each of these checks the shared cancelled flag and sets it when it reports. If the timer
 * wins, TimeoutTask asks lastLocation again and reports under a second flag, cancelledTwo, with
 * its own timer that reports TIME_OUT. Results reach the caller through LocationCallback.onResult,
 * possibly on a Timer thread.
 */
package com.fenmelor.pic.util

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.fenmelor.pic.model.Cliente
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

object LocationUtils {
    var TAG = LocationUtils::class.java.simpleName

    /**
     * Returns the distance beyond a 150 m radius, so points inside the radius give negative
     * values: 400 m gives 250 and 100 m gives -50. Returns -1 when the gps string is missing or
     * cannot be parsed.
     */
    fun getDistanceToPdv(pdv: Cliente, userLocation: Location): Int {
        val gpsPdv = pdv.gps
        if (!gpsPdv.isNullOrEmpty() && gpsPdv.indexOf(";") > 0) {
            var latCli = 0.0
            var longCli = 0.0
            try {
                latCli = gpsPdv.split(";").toTypedArray()[0].toDouble()
                longCli = gpsPdv.split(";").toTypedArray()[1].toDouble()
            } catch (e: Exception) {
                return -1
            }
            val pdvLoc = Location("")
            pdvLoc.latitude = latCli
            pdvLoc.longitude = longCli
            // distanceTo gives meters as a Float; toInt truncates it before the 150 m is
            // subtracted.
            val distanceMeters = pdvLoc.distanceTo(userLocation).toInt() - 150
            return distanceMeters
        }
        return -1
    }

    fun checkPdvLocation(pdv: Cliente, userLocation: Location): LocationError? {
        val gpsPdv = pdv.gps
        if (!gpsPdv.isNullOrEmpty() && gpsPdv.indexOf(";") > 0) {
            var latCli = 0.0
            var longCli = 0.0
            try {
                latCli = gpsPdv.split(";").toTypedArray()[0].toDouble()
                longCli = gpsPdv.split(";").toTypedArray()[1].toDouble()
            } catch (e: Exception) {
                return LocationError.NO_COORDINATES_CLIENT
            }
            val pdvLoc = Location("")
            pdvLoc.latitude = latCli
            pdvLoc.longitude = longCli
            val distanceMeters = pdvLoc.distanceTo(userLocation).toInt()
            // The bound is strict: 149 m is inside the zone (null), while exactly 150 m returns
            // OUT_OF_PDV_ZONE.
            return if (distanceMeters < 150) {
                null
            } else LocationError.OUT_OF_PDV_ZONE
        } else {
            return LocationError.NO_COORDINATES_CLIENT
        }
    }

    fun isMockLocation(context: Context?, userLocation: Location): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return userLocation.isFromMockProvider
        }
        // Before API 18 this reads the device's mock-location setting. Any value other than "0",
        // including null, is treated as mock.
        return !Settings.Secure.getString(
            context?.contentResolver,
            Settings.Secure.ALLOW_MOCK_LOCATION
        ).equals("0")
    }

    /**
     * Reports true only when both the GPS and network providers are enabled. A null context gives
     * false; the nullable return type is never null here.
     */
    fun isLocationEnabled(context: Context?): Boolean? {
        if (context == null) return false
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val statusOfNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return statusOfGPS && statusOfNetwork
    }

    /**
     * Cancels the timer even if another path already reported. It sends GPS_NOT_FOUND only if it
     * wins the flag; the exception itself is not passed on.
     */
    private fun onLocationError(
        timer: Timer,
        cancelled: AtomicBoolean,
        callback: LocationCallback,
        e: Exception
    ) {
        timer.cancel()
        if (cancelled.compareAndSet(false, true)) {
            callback.onResult(null, LocationError.GPS_NOT_FOUND)
        }
    }

    private fun onLocationFound(
        canceled: AtomicBoolean,
        timer: Timer,
        callback: LocationCallback,
        location: Location?
    ) {
        // A null cached location is ignored, leaving the fused update or the timer to answer.
        if (!canceled.get() && location != null) {
            canceled.set(true)
            timer.cancel()
            callback.onResult(location, null)
        }
    }

    fun requestLastLocation(context: Context, callback: LocationCallback) {
        val cancelled = AtomicBoolean(false)
        val cancelledTwo = AtomicBoolean(false)
        cancelled.set(false)
        cancelledTwo.set(false)
        // A 15 s interval is used for the request's interval, wait and expiration, and interval +
        // 3000 = 18 s is the first timeout.
        val interval: Long = 15000
        Log.i(TAG, "Getting last Location")
        val client = LocationServices.getFusedLocationProviderClient(
            context
        )
        val locationRequest = LocationRequest.create()
        locationRequest.setInterval(interval)
        locationRequest.setFastestInterval(interval)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setSmallestDisplacement(0.0f)
        // At most one fresh update is requested, at high accuracy, with no minimum displacement.
        locationRequest.setNumUpdates(1)
        locationRequest.setMaxWaitTime(interval)
        locationRequest.setExpirationDuration(interval)
        val timer = Timer()
        val timeoutTask = TimeoutTask(cancelled, interval, client, cancelledTwo, callback)
        // The wrapper cancels the timer and then runs TimeoutTask on the timer thread. TimeoutTask
        // does nothing if another path already set cancelled.
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                timeoutTask.run()
            }
        }, interval + 3000)
        // Fused callbacks are delivered on the calling thread's Looper.
        client.requestLocationUpdates(
            locationRequest,
            FusedLocationCallback(cancelled, timer, callback, client),
            Looper.myLooper()
        )
        // flushLocations asks the provider to deliver any pending locations right away; the cached
        // lastLocation is then raced against the fresh request.
        client.flushLocations()
        client.lastLocation
            .addOnSuccessListener { location ->
                onLocationFound(
                    cancelled,
                    timer,
                    callback,
                    location
                )
            }
            .addOnFailureListener { e ->
                onLocationError(
                    timer,
                    cancelled,
                    callback,
                    e
                )
            }
    }

    enum class LocationError {
        GPS_NOT_AVAILABLE,
        GPS_NOT_FOUND,
        MOCK_LOCATION,
        TIME_OUT,
        OUT_OF_PDV_ZONE,
        NO_COORDINATES_CLIENT,
        NO_HIGH_GPS_ACTIVATE
    }

    /**
     * Handles the fresh fused update. Whichever of its two callbacks sets cancelled first cancels
     * the timer and reports.
     */
    internal class FusedLocationCallback constructor(
        private val cancelled: AtomicBoolean,
        private val timer: Timer,
        private val callback: LocationCallback,
        private val client: FusedLocationProviderClient
    ) : com.google.android.gms.location.LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            Log.i(TAG, "Pedido de ultima ubicacion fused. onLocationResult")
            if (cancelled.compareAndSet(false, true)) {
                timer.cancel()
                if (locationResult != null) {
                    val locations = locationResult.locations
                    // The first entry of the result is reported. A null or empty result reports
                    // GPS_NOT_FOUND instead.
                    if (locations.size > 0) {
                        Log.i(TAG, "Pedido de ultima ubicacion fused. onLocationResult. locations > 0")
                        callback.onResult(locations[0], null)
                    } else {
                        Log.i(TAG, "Pedido de ultima ubicacion fused. onLocationResult. locations 0")
                        callback.onResult(null, LocationError.GPS_NOT_FOUND)
                    }
                } else {
                    Log.i(TAG, "Pedido de ultima ubicacion fused. onLocationResult. locationResult NULL")
                    callback.onResult(null, LocationError.GPS_NOT_FOUND)
                }
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
            if (!cancelled.get()) {
                val isLocationAvailable = locationAvailability!!.isLocationAvailable
                // When the provider says location is unavailable, the caller gets
                // GPS_NOT_AVAILABLE at once instead of waiting for the timeout.
                if (!isLocationAvailable) {
                    if (cancelled.compareAndSet(false, true)) {
                        timer.cancel()
                        callback.onResult(null, LocationError.GPS_NOT_AVAILABLE)
                    }
                } else {
                    // When location is available, flushing nudges the provider to deliver a fix to
                    // onLocationResult.
                    client.flushLocations()
                }
            }
        }

    }

    /**
     * Fallback run when no earlier path has claimed cancelled by the 18 s mark. It queries
     * lastLocation once more, and from then on cancelledTwo decides which of its outcomes reports.
     * In the worst case the answer comes after 36 s.
     */
    internal class TimeoutTask constructor(private val cancelled: AtomicBoolean, private val timeout: Long, private val client: FusedLocationProviderClient, private val cancelledTwo: AtomicBoolean, private val callback: LocationCallback) :
        TimerTask() {
        override fun run() {
            Log.i(TAG, "Getting last Location, TIMER fired")
            if (cancelled.compareAndSet(false, true)) {
                val timerTwo = Timer()
                // The second timer fires timeout + 3000 = 18 s after this point and reports
                // TIME_OUT if lastLocation has not answered.
                timerTwo.schedule(FallbackTimeoutTask(cancelledTwo, timerTwo, callback), timeout+3000)
                client.lastLocation
                    .addOnSuccessListener { location ->
                        onTimeoutLocation(
                            cancelledTwo,
                            timerTwo,
                            callback,
                            location
                        )
                    }
                    .addOnFailureListener { e ->
                        if (cancelledTwo.compareAndSet(false, true)) {
                            // The failure path claims cancelledTwo before calling onTimeoutError,
                            // so it cannot report after the success path or FallbackTimeoutTask.
                            onTimeoutError(
                                timerTwo,
                                callback,
                                e
                            )
                        }
                    }
            }
        }

        /**
         * Last resort: reports TIME_OUT with no location, but only if neither lastLocation outcome
         * has claimed cancelledTwo.
         */
        internal class FallbackTimeoutTask constructor(
            private val cancelled: AtomicBoolean,
            private val timer: Timer,
            private val callback: LocationCallback
        ) : TimerTask() {
            override fun run() {
                Log.i(TAG, "Getting last Location, TIMER TWO fired")
                if (cancelled.compareAndSet(false, true)) {
                    timer.cancel()
                    callback.onResult(null, LocationError.TIME_OUT)
                }
            }

        }

        companion object {
            fun onTimeoutError(timerTwo: Timer, callback: LocationCallback, e: Exception) {
                timerTwo.cancel()
                callback.onResult(null, LocationError.GPS_NOT_FOUND)
            }

            /**
             * A null cached location becomes a TIME_OUT error; otherwise the location is reported
             * with no error.
             */
            fun onTimeoutLocation(cancelledTwo:AtomicBoolean, timerTwo: Timer, callback: LocationCallback, location: Location?) {
                if (cancelledTwo.compareAndSet(false, true)) {
                    timerTwo.cancel()
                    if (location == null) {
                        callback.onResult(location, LocationError.TIME_OUT)
                    } else {
                        callback.onResult(location, null)
                    }
                }
            }
        }
    }

    /**
     * Every call in this object passes exactly one non-null argument: either a location, or an
     * error with a null location.
     */
    interface LocationCallback {
        fun onResult(location: Location?, error: LocationError?)
    }
}
