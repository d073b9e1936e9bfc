/*
 * Exposes device controls to apps through one object: power and reboot, backlight, watchdog, GPIO,
 * EEPROM, serial ports, Ethernet addressing, time, volume, brightness, system updates, screenshots
 * and silent installs. Calls go one of three ways: to the JwsServiceManager obtained at
 * construction, to static JwsNativeManager functions, or to framework services and sysfs files
 * reached directly. Some state is shared between methods: mEthManager and mLogcat are created on
 * first use and then reused, and setStaticIpConfiguration builds mIpConfiguration for
 * jwsSetEthStaticIPAddress to apply. SilentInstallApp sets mInstallFilePath and the install
 * observer clears it.
 */
package com.android.jws;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.SerialManager;
import android.jws.JwsServiceManager;
import android.media.AudioManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.net.Uri;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.os.SystemProperties;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

public class JwsManager {
    public static final String TAG="JwsManager";
    public static final int FAILED = 0;
    /**
     * Status code that jwsSetStatusBar returns for both of its branches.
     */
    public static final int SUCCEEDED =1;
    /**
     * Broadcast actions sent by jwsSetStatusBar. The first shows the navigation bar and the second
     * hides it.
     */
    static final String SHOW_NAVIGATION_BAR = "android.intent.action.SHOW_NAVIGATION_BAR";
    static final String HIDE_NAVIGATION_BAR = "android.intent.action.HIDE_NAVIGATION_BAR";
    private Context mContext;
    /**
     * Stays null when JwsServiceManager.create yields nothing. create checks it and returns null
     * rather than an object whose delegating calls would throw.
     */
    private JwsServiceManager ServiceManager=null;
    /**
     * Display state shared by the screenshot and screen-size methods. Each call overwrites it, so
     * it only holds the last call's values.
     */
    private Bitmap mScreenBitmap;
    private WindowManager mWindowManager;
    private Display mDisplay;
    private DisplayMetrics mDisplayMetrics;
    private Matrix mDisplayMatrix;
    /**
     * Set to the archive path once an install has been started. PackageInstallObserver resets it
     * to null when the install reports back.
     */
    private String mInstallFilePath = null;
    private EthernetManager mEthManager;
    /**
     * Built by setStaticIpConfiguration and applied by jwsSetEthStaticIPAddress only when that
     * build succeeded.
     */
    private IpConfiguration mIpConfiguration;
    private StaticIpConfiguration mStaticIpConfiguration;
    private Calendar mycalendar;
    private SerialManager mSerialManager;
    private LogcatFileManager mLogcat;
    /**
     * Recovery directory and the two files in it that bootCommand recreates before it reboots into
     * recovery.
     */
    private static File RECOVERY_DIR = new File("/cache/recovery");
    private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
    private static File LOG_FILE = new File(RECOVERY_DIR, "log");

    /**
     * The context is kept for later settings, broadcast and service lookups. Native control is
     * initialised on every construction, including one whose service manager turns out null.
     */
    public JwsManager(Context context){
        mContext = context;
        ServiceManager= JwsServiceManager.create(context);
        mSerialManager = (SerialManager) mContext.getSystemService(Context.SERIAL_SERVICE);
        JwsNativeManager.initJawestCtrl();
    }

    /**
     * Returns null, not a half-usable instance, when no JwsServiceManager could be created. The
     * native initialisation in the constructor has already run by then.
     */
    public static JwsManager create(Context context){
        JwsManager sm = new JwsManager(context);
        if(sm.ServiceManager !=null){
            return sm;
        }else{
            return null;
        }
    }

    public void jwsShutDown(){
    	ServiceManager.jwsShutdown();
    }

    public void jwsReboot(String reason){
    	ServiceManager.jwsReboot(reason);
    }

    public String jwsGetCurrentNetType(){
    	return ServiceManager.jwsGetCurrentNetType();
    }

    public String jwsGetSDcardPath(){
    	return ServiceManager.jwsGetSDcardPath();
    }

    public String jwsGetUSBPath(int index){
    	return ServiceManager.jwsGetUSBPath(index);
    }

    public String jwsGetFormattedKernelVersion(){
    	return ServiceManager.jwsGetFormattedKernelVersion();
    }

    public String jwsGetRunningMemory(){
    	return ServiceManager.jwsGetRunningMemory();
    }

    public String jwsGetInternalStorageMemory() {
    	return ServiceManager.jwsGetInternalStorageMemory();
    }

    public void jwsSetRotation(String value){
    	ServiceManager.jwsSetRotation(value);
    }

    public void jwsSetEthernetState(boolean iskeepOpen){
    	ServiceManager.jwsSetEthernetState(iskeepOpen);
    }

    public boolean jwsGetEthernetState(){
    	return ServiceManager.jwsGetEthernetState();
    }

    /**
     * Only 0 and 1 reach the native layer, and the native result comes back unchanged. Any other
     * value returns -1 with no hardware call.
     */
    public int jwsSetLcdBackLight(int cmd){
        if(cmd == 1){
           return  JwsNativeManager.setBackLight(1);
        }else if(cmd == 0){
           return  JwsNativeManager.setBackLight(0);
        }else{
            return -1;
        }
    }

    public int jwsSetHwAddr(char[] address){
    	return JwsNativeManager.setHwAddr(address);
     }

    public int jwsGetLcdLightStatus(){
        return JwsNativeManager.getLcdLight();
    }

    public int jwsSetUsbPower(int mType, int num, int value){
    	return JwsNativeManager.setUSBPower(mType, num, value);
    }

    /**
     * An enable of 0 stores only the flag and leaves the earlier off and on times in place. An
     * enable of 1 or 2 stores the flag and both times. Any other value writes nothing, yet the
     * method still returns 1. jwswakeupsystem later clears a stored 1 back to 0.
     */
    public int jwsSetPowerOnOff(String poweroffTime, String poweronTime, int enable){
	     Log.d(TAG,"offTime=="+poweroffTime+"  OnTime=="+poweronTime +"  enable=="+enable);

	    if(enable ==0){
		Settings.Global.putInt(mContext.getContentResolver(), "jws_enable", enable);

	    }else if(enable== 1 || enable== 2){

		Settings.Global.putInt(mContext.getContentResolver(), "jws_enable", enable);
		Settings.Global.putString(mContext.getContentResolver(), "jws_off_time", poweroffTime);
		Settings.Global.putString(mContext.getContentResolver(), "jws_on_time", poweronTime);
	    }
	    return 1;

	}
    public int jwsWatchDogFeed(){
           return JwsNativeManager.watchDogFeed();
   }

    public int jwsWatchDogEnable(int enable){
           return JwsNativeManager.watchDogEnable(enable);
    }

    public int jwsgetControl(int mType){
            return JwsNativeManager.getControl(mType);
    }

    /**
     * Types 3, 4 and 6 to 16 go to native setControl with the same type number. Type 5 instead
     * writes both LED files through jwsLEDControl. The native result is not passed back: any
     * handled type returns -2 and an unknown type returns -1. For example, mType 9 with value 1
     * calls setControl(9, 1) and returns -2.
     */
    public int jwsSetControl(int mType, int value){
        if(mType == 3)
            JwsNativeManager.setControl(3, value);
        else if(mType == 4)
            JwsNativeManager.setControl(4, value);
        else if(mType == 5)
             jwsLEDControl(value);
        else if(mType == 6)
        	JwsNativeManager.setControl(6, value);
        else if(mType == 7)
        	JwsNativeManager.setControl(7, value);
        else if(mType == 8)
        	JwsNativeManager.setControl(8, value);
        else if(mType == 9)
        	JwsNativeManager.setControl(9, value);
        else if(mType == 10)
        	JwsNativeManager.setControl(10, value);
        else if(mType == 11)
        	JwsNativeManager.setControl(11, value);
        else if(mType == 12)
        	JwsNativeManager.setControl(12, value);
        else if(mType == 13)
        	JwsNativeManager.setControl(13, value);
        else if(mType == 14)
        	JwsNativeManager.setControl(14, value);
        else if(mType == 15)
        	JwsNativeManager.setControl(15, value);
        else if(mType == 16)
        	JwsNativeManager.setControl(16, value);
        else
            return -1;

        return -2;
    }


     /**
      * Reads the port's value file through readStringFromFile and parses its first line. The
      * result is -1 when nothing was read. A line that is not an integer makes Integer.parseInt
      * throw NumberFormatException.
      */
     public int jwsReadExtrnalGpioValue(int port){

             int val = -1;

             String valuePath = getgpiovaluepath(port);
             String valueStr = readStringFromFile(valuePath);
             if(valueStr != null)
                       val = Integer.parseInt(valueStr);

             return val;

     }

     /**
      * Both paths exist only for ports 0 to 14, so any other port returns -1 and writes nothing.
      */
     public int jwsSetExtrnalGpioValue(int jws_gpio_port, boolean status){
        String directionPath = null;
        String valuePath = null;

        directionPath = getgpiodirectionpath(jws_gpio_port);
        valuePath = getgpiovaluepath(jws_gpio_port);

        if(directionPath != null && valuePath != null){
            // The direction file is written with "1" before the value is written.
            // jwsReadInputGpioValue writes "0" to the same file before it reads.
            writeStringToFile(directionPath, "1");
            writeStringToFile(valuePath, status ? "1" : "0");
            return 1;
        }
        else
            return -1;

    }

    /**
     * Switches the port's direction file to "0" and then reads its value file. Ports outside 0 to
     * 14 return -1 before any write. A read that yields no line also gives -1.
     */
    public int jwsReadInputGpioValue(int jws_gpio_port){
	String directionPath = null;
        String valuePath = null;
        int val = -1;
	String temp = null;
        directionPath = getgpiodirectionpath(jws_gpio_port);
        if(directionPath != null){
            writeStringToFile(directionPath, "0");
            valuePath = getgpiovaluepath(jws_gpio_port);
	    temp = readStringFromFile(valuePath);
	    if(temp != null)
                    val = Integer.parseInt(temp);
            return val;
        }else{
            return -1;
	}
    }

    /**
     * Returns whatever the native read produced. If the native call throws, the trace is printed
     * and data is still null, so the caller receives null just as for a failed read.
     */
    public byte[] jwsReadExtROM(int RomModel, int WP, int Block, int len) {
        byte[] data = null;

        try {
            data = JwsNativeManager.readEeprom(RomModel, WP, Block, len);
            if(data == null)
                return null;
        }catch (Exception e) {
             e.printStackTrace();
        }

        return data;
    }

    /**
     * Maps the native result to three codes: 0 stays 0, any other result becomes 1, and an
     * exception becomes -1. For example, a native result of -5 is returned as 1.
     */
    public int jwsWriteExtROM(int RomModel, int WP, int Block, int len, byte[] data) {
        int err;
        try {
            err = JwsNativeManager.writeEeprom(RomModel, WP, Block, len, data);
            if(err == 0)
                return err;

        }catch (Exception e) {
             e.printStackTrace();
             return -1;
        }

        return 1;
    }


    public WifiUtils getWifiInterface(Context context){
        WifiUtils wifiUtils = new WifiUtils(context);
        return wifiUtils;
    }

    public String jwsGetAndroidModel(){
	    // With a null default, these property getters return null when the property is unset or
	    // empty.
	    return SystemProperties.get("ro.product.model", null);
    }

    public String jwsGetAndroidVersion(){
	    return SystemProperties.get("ro.build.version.release", null);
    }

	public String jwsGetFirmwareVersion() {
        return SystemProperties.get("ro.product.firmware", null);
    }

    public String jwsGetAndroidDisplay(){
	    return SystemProperties.get("ro.build.display.id", null);
    }

    public void jwsTakeScreenshot(String path, String filename, Context context) {
        TakeScreenshotRuntime(path, filename, context);
    }

    /**
     * A null path returns at once. A missing directory is created. The image is written by the
     * screencap command-line tool to path plus separator plus filename, and the call blocks until
     * the tool exits. Exceptions, including a failed exec, are only printed.
     */
    private void TakeScreenshotRuntime(String path, String filename, Context context){
	try {
            if(path == null)
               return ;

            File file = new File(path);

	    if(!file.exists()){
		file.mkdirs();
	    }

            // getPath normalises the text, for example dropping a trailing separator. The join on
            // the next line then does not produce a doubled separator.
            if(file.canWrite())
               path = file.getPath();

            String filepath = path+File.separator+filename;
            Runtime.getRuntime().exec(new String[] { "screencap", "-p", filepath }).waitFor();
	} catch (Exception e) {
	    e.printStackTrace();
        }
    }


    /**
     * Captures the screen in the panel's native orientation and rotates the bitmap back to the
     * current orientation. The result is written as PNG to path+filename, with no separator added
     * between the two.
     */
    private void TakeScreenshot(String path, String filename, Context context){
        
        mDisplayMatrix = new Matrix();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
        float[] dims = { mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels };
        int rot = mDisplay.getRotation();
        //add for jws screenshot
	String PropHwRotation = SystemProperties.get("persist.sys.hwrotation", "0");
	// A hardware rotation of 90 or 270 moves the logical rotation back one step, because (rot + 3)
	// % 4 equals rot - 1 modulo 4. For example, ROTATION_90 (1) becomes 0 and needs no bitmap
	// rotation.
	if(PropHwRotation.equals("270") ||PropHwRotation.equals("90")){
            rot=(rot + 3) % 4;
	}

        float degrees = getDegreesForRotation(rot);
        boolean requiresRotation =(degrees > 0);
        if (requiresRotation){
            // Get the dimensions of the device in its native orientation
            mDisplayMatrix.reset();
            // Mapping the real-size point by the negative angle swaps width and height for quarter
            // turns. abs then removes the sign. For example, 1280x800 at 270 degrees maps to about
            // (-800, 1280), which gives 800x1280.
            mDisplayMatrix.preRotate(-degrees);
            mDisplayMatrix.mapPoints(dims);
            dims[0] = Math.abs(dims[0]);
            dims[1] = Math.abs(dims[1]);
        }
        mScreenBitmap = SurfaceControl.screenshot((int) dims[0], (int) dims[1]);
        
        if(requiresRotation){
            Bitmap ss2 = Bitmap.createBitmap(mDisplayMetrics.widthPixels,
            mDisplayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(ss2);
            // Centres the capture, rotates it by the display angle and then offsets by half the
            // native size. This puts the native-size capture upright in a bitmap of the current
            // size.
            c.translate(ss2.getWidth()/2, ss2.getHeight()/2);
            c.rotate(degrees);
            c.translate(-dims[0]/2, -dims[1]/2);
            
            c.drawBitmap(mScreenBitmap, 0, 0, null);
            c.setBitmap(null);
            mScreenBitmap=ss2;
            
        }
        if (mScreenBitmap == null) 
            return ;
            
        mScreenBitmap.setHasAlpha(false);
        mScreenBitmap.prepareToDraw();
        try {
        File pic = new File(path+filename);
        if(!pic.exists()){
            pic.createNewFile();
        }
        FileOutputStream opt = new FileOutputStream(pic);
        if (mScreenBitmap.compress(Bitmap.CompressFormat.PNG,70, opt)) {
            opt.flush();
            opt.close();
           }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the clockwise degrees that undo a rotation: ROTATION_90 gives 270, ROTATION_180 gives
     * 180 and ROTATION_270 gives 90. ROTATION_0 or any unknown value gives 0, which TakeScreenshot
     * treats as no rotation.
     */
    private float getDegreesForRotation(int value) {
        switch (value) {
        case Surface.ROTATION_90:
            return 360f - 90f;
        case Surface.ROTATION_180:
            return 360f - 180f;
        case Surface.ROTATION_270:
              return 360f - 270f;
        }
        return 0f;
    }
    
    public void jwsSilentInstall(String path, Context context) {
        SilentInstallApp(path, context);
    }
    
    /**
     * The archive is parsed first to learn its package name. If it cannot be parsed, info is null
     * and nothing is installed. INSTALL_REPLACE_EXISTING lets the install overwrite a package that
     * is already present. The result arrives asynchronously through PackageInstallObserver.
     */
    private void SilentInstallApp(String FilePath, Context context) {
        String archiveFilePath = FilePath;
        String packageName = null;
        String mVersionName = null;
        mInstallFilePath = null;
        if(context == null) {
            Log.v(TAG, "install: context == null, do nothing");
            return;
            }
        Uri mPackageURI = Uri.fromFile(new File(archiveFilePath));
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if(info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName;
            mVersionName = info.versionName;

            PackageInstallObserver observer = new PackageInstallObserver();
            pm.installPackage(mPackageURI, observer,
                    PackageManager.INSTALL_REPLACE_EXISTING, packageName);
            mInstallFilePath = archiveFilePath;
            }
    }

    /**
     * Both log methods fetch the LogcatFileManager instance on first use and reuse it afterwards.
     * Stop can therefore be called before start.
     */
    public void jwsStopSystemLog(){
        if(mLogcat == null)
        	mLogcat = LogcatFileManager.getInstance(mContext);
        mLogcat.stopLogcatManager();
    }

    public void jwsStartSystemLog(String path){
        if(mLogcat == null)
        mLogcat = LogcatFileManager.getInstance(mContext);
        mLogcat.startLogcatManager(path);
    }
    
    /**
     * Looks for update.zip in three places and stops at the first one that is found and handed to
     * RecoverySystem: internal storage first, then an SD volume, then a USB volume. installPackage
     * normally reboots into recovery, so later checks run only when nothing was found or the
     * install call failed.
     */
    public void jwsRebootRecovery(){
        if(UpdateFromInternal() == false) { //Check Update from Internal
            if(UpdateFromSD() == false) { //Check Update from SD
                UpdateFromUsb();
            }
        }    
    }

   private boolean UpdateFromInternal() {
       String RomPath= "/data/media/0/update.zip";

       File file =new File(RomPath);

       if(file.exists()) {
           try {
               RecoverySystem.installPackage(mContext, file);
               return true;
           } catch (Exception e) {
                e.printStackTrace();
                return false;
           }
       }
       return false;
    }

   /**
    * Only SD-card volumes are considered. A volume whose installPackage throws ends the search
    * with false, and any later SD volumes are not tried.
    */
   private boolean UpdateFromSD() {
        StorageManager storageManager = StorageManager.from(mContext);
        List<VolumeInfo> list = storageManager.getVolumes();
        for (VolumeInfo volumeInfo : list) {
            DiskInfo diskInfo = volumeInfo.getDisk();
            if(diskInfo != null && diskInfo.isSd()) {
                String sd = volumeInfo.getPath().getAbsolutePath();
                // The public mount path is rewritten to the raw media path, so /storage/ABCD-1234
                // becomes /mnt/media_rw/ABCD-1234/update.zip. replace rewrites every occurrence of
                // "/storage" in the string.
                String SDPath = (sd + "/update.zip").replace("/storage", "/mnt/media_rw");
                File file =new File(SDPath);
                if(file.exists()) {
                    try {
                        RecoverySystem.installPackage(mContext, file);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false; 
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same search as UpdateFromSD, but over USB disks.
     */
    private boolean UpdateFromUsb() {
        StorageManager storageManager = StorageManager.from(mContext);
        List<VolumeInfo> list = storageManager.getVolumes();
        for (VolumeInfo volumeInfo : list) {
            DiskInfo diskInfo = volumeInfo.getDisk();
            if(diskInfo != null && diskInfo.isUsb()) {
                String usb = volumeInfo.getPath().getAbsolutePath();
                String USBPath = (usb + "/update.zip").replace("/storage", "/mnt/media_rw");
                File file =new File(USBPath);
                if(file.exists()) {
                    try {
                        RecoverySystem.installPackage(mContext, file);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false; 
                    }
                }
            }
        }
        return false;
    }

    /**
     * The directory is created if missing. The old command and log files are deleted. Then every
     * non-empty argument is written on its own line before a reboot into recovery is requested.
     * The writer is closed in finally, so the file is complete before the reboot. The IOException
     * is reached only if reboot returns.
     */
    private static void bootCommand(Context context, String... args) throws IOException {
            RECOVERY_DIR.mkdirs();  // In case we need it
            COMMAND_FILE.delete();  // In case it's not writable
            LOG_FILE.delete();

            FileWriter command = new FileWriter(COMMAND_FILE);
            try {
                for (String arg : args) {
                    if (!TextUtils.isEmpty(arg)) {
                        command.write(arg);
                        command.write("\n");
                        }
                    }
            } finally {
                command.close();
            }
                // Having written the command file, go ahead and reboot
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            pm.reboot(PowerManager.REBOOT_RECOVERY);
            throw new IOException("Reboot failed (no permissions?)");
     }

     /**
      * Month is 1-based and converted to Calendar's 0-based field. February 30 is rejected with
      * -1. Other impossible dates are rolled forward by the lenient Calendar, so February 31, 2023
      * becomes March 3. Seconds and milliseconds keep the values from the current time.
      */
     public int jwsSetTime(Context context, int year, int month, int day,int hourOfDay, int minute){

	if(month==2 && day==30)
         return -1;
	Calendar c=Calendar.getInstance();
	c.set(Calendar.YEAR,year);
	c.set(Calendar.MONTH,month-1);
	c.set(Calendar.DATE,day);
	c.set(Calendar.HOUR_OF_DAY,hourOfDay);
	c.set(Calendar.MINUTE,minute);
	AlarmManager am= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	am.setTime(c.getTimeInMillis());
	return 1;
    }

	/**
	 * Writes AUTO_TIME as 1 or 0 and returns the same state it wrote.
	 */
	public boolean jwsSetTimeFromNetwork(boolean enable, Context context) {
			if (enable) {
				Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME,1);
				return true;
			} else {
				Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME,0);
				return false;
			}
	}

    /**
     * Broadcasts through mContext rather than the context argument. Both branches report
     * SUCCEEDED, because the broadcast gives no result.
     */
    public int jwsSetStatusBar(Context context, boolean open) {
        if(open == true) {
            Intent shownav = new Intent(SHOW_NAVIGATION_BAR);
            mContext.sendBroadcast(shownav);
            return SUCCEEDED;
        }else if(open == false) {
            Intent hidenav = new Intent(HIDE_NAVIGATION_BAR);
            mContext.sendBroadcast(hidenav);
            return SUCCEEDED;
        }
        return -1;
    }

	/**
	 * The new value is stored first and then observers of the brightness URI are notified, so they
	 * read the updated value.
	 */
	public void jwsSetBrightness(ContentResolver resolver, int bright) {
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, bright);
		resolver.notifyChange(uri, null);
	}

    /**
     * Returns 0 when the brightness setting does not exist.
     */
    public int jwsGetScreenBrightness(Context context) {
        int screen_brightness = 0;
        try
        {
            screen_brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e)
        {
        e.printStackTrace();
        }
        return screen_brightness;
    }

    /**
     * Only 0 to 15 are applied, to the music stream, with no flags, so no volume UI is shown. Any
     * other value returns false without touching the volume.
     */
    public boolean jwsSetVolume(Context context, int volume){
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(volume >= 0 && volume < 16){
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            return true;
        }else {
            return false;
        }
    }

    public int jwsGetVolume(Context context) {
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    public String jwsGetEthMacAddress() {
        String ethaddress = null;
        try {
            // A colon-separated MAC is 17 characters. substring(0, 17) drops the trailing newline
            // of the sysfs file, and toUpperCase turns "aa:bb:…" into "AA:BB:…". On IOException
            // the method returns null.
            ethaddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
       }
       return ethaddress;
    }

    /**
     * Reads the whole file in 1024-character chunks and returns the text unchanged, line breaks
     * included.
     */
    private static String loadFileAsString(String fileName) throws IOException{
        String readData = null;
        int numRead = 0;
        char[] buf = new char[1024];
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        while((numRead=reader.read(buf)) != -1){
            readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * Switches Ethernet to DHCP with no proxy and no static settings.
     */
    public void jwsSetEthDHCPAddress(){
	    if (mEthManager == null) {
	        mEthManager = (EthernetManager)mContext.getSystemService(Context.ETHERNET_SERVICE);
            }
	    mEthManager.setConfiguration(new IpConfiguration(IpConfiguration.IpAssignment.DHCP, IpConfiguration.ProxySettings.NONE, (StaticIpConfiguration)null, null));
    }

    /**
     * Validates and builds the static configuration first. When any part is invalid, the current
     * Ethernet configuration is left unchanged.
     */
    public void jwsSetEthStaticIPAddress(String mIpaddr, String mMask, String mGw, String mDns1, String mDns2){

	    if (mEthManager == null) {
	        mEthManager = (EthernetManager)mContext.getSystemService(Context.ETHERNET_SERVICE);
            }
	    boolean mStaticIP = setStaticIpConfiguration(mIpaddr, mMask, mGw, mDns1, mDns2);
	    if (mStaticIP){
	         mEthManager.setConfiguration(mIpConfiguration);
	    }
    }

    private boolean setStaticIpConfiguration(String mEthIpAddress, String mEthNetmask, String mEthGateway, String mEthdns1, String mEthdns2) {
	    mStaticIpConfiguration = new StaticIpConfiguration();
	    Inet4Address inetAddr = getIPv4Address(mEthIpAddress);
	    int prefixLength = maskStr2InetMask(mEthNetmask);
	    InetAddress gatewayAddr = getIPv4Address(mEthGateway);
	    InetAddress dnsAddr = getIPv4Address(mEthdns1);

	    // getIPv4Address() yields null for text that is not a numeric IPv4 address
	    if(inetAddr == null || gatewayAddr == null || dnsAddr == null){
		    return false;
	    }

	    // A netmask that maskStr2InetMask rejects yields prefix 0, so it fails here.
	    if(inetAddr.getAddress().toString().isEmpty() || prefixLength == 0 || gatewayAddr.toString().isEmpty() || dnsAddr.toString().isEmpty()){
		    return false;
	    }

            String dnsStr2 = mEthdns2;
	    mStaticIpConfiguration.ipAddress = new LinkAddress(inetAddr, prefixLength);
	    mStaticIpConfiguration.gateway = gatewayAddr;
	    mStaticIpConfiguration.dnsServers.add(dnsAddr);
	    // The second DNS server is optional. Null or empty text skips it.
	    if (!TextUtils.isEmpty(dnsStr2)) {
	        InetAddress dnsAddr2 = getIPv4Address(dnsStr2);
	        // A second DNS that is given but not a numeric IPv4 address fails like the others.
	        if (dnsAddr2 == null) {
	            return false;
	        }
	        mStaticIpConfiguration.dnsServers.add(dnsAddr2);
	    }
	    mIpConfiguration = new IpConfiguration(IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE, mStaticIpConfiguration, null);

	    return true;
    }

    /**
     * Parses only numeric literals, with no name lookup. Text that fails to parse gives null, and
     * so does an IPv6 literal, which fails the Inet4Address cast.
     */
    private Inet4Address getIPv4Address(String text) {
	    try {
	        return (Inet4Address) NetworkUtils.numericToInetAddress(text);
	    } catch (IllegalArgumentException | ClassCastException e) {
	        return null;
	    }
    }

    /**
     * Accepts either a dotted mask with each octet from 0 to 255 or a bare prefix from 0 to 32.
     * Anything else is logged and gives 0, which callers treat as invalid.
     */
    private int maskStr2InetMask(String maskStr) {
	    StringBuffer sb ;
	    String str;
	    int inetmask = 0;
	    int count = 0;
	    Pattern pattern = Pattern
	        .compile("(^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$)|^(\\d|[1-2]\\d|3[0-2])$");
	    if (pattern.matcher(maskStr).matches() == false) {
	        Log.e(TAG, "subMask is error");
	        return 0;
	    }

	    // A prefix length such as "24" is the count itself; only a dotted mask is counted by bits.
	    if (!maskStr.contains(".")) {
	        return Integer.parseInt(maskStr);
	    }
	    String[] ipSegment = maskStr.split("\\.");
	    for (int n = 0; n < ipSegment.length; n++) {
	        sb = new StringBuffer(Integer.toBinaryString(Integer.parseInt(ipSegment[n])));
	        str = sb.reverse().toString();
	        count = 0;
	        for (int i = 0; i < str.length(); i++) {
	       	    // indexOf jumps to the next 1 bit, and the loop's i++ then moves past it. Each 1
	       	    // is therefore counted once.
	       	    i = str.indexOf("1", i);
	            if (i == -1)
	            	break;
	            count++;
	        }
	        inetmask += count;
	    }
	    return inetmask;
    }

    /**
     * Returns the first address, on any interface and of either IP version, that is neither
     * loopback nor link-local. The order follows the enumeration. The result is null when there is
     * none or when listing the interfaces fails.
     */
    public String jwsGetEthIPAddress() {
    	try {
    	    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ){
    		    NetworkInterface intf = en.nextElement();
    		    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
    		        InetAddress inetAddress = enumIpAddr.nextElement();
    		        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()){
    		        	return inetAddress.getHostAddress().toString();
    		        }
    		    }
    	    }
    	} catch (SocketException ex) {
    		Log.e(TAG, ex.toString());
        }
    	return null;
    }

    /**
     * Real metrics cover the full panel, including areas used by system bars, in the current
     * orientation. The shared display fields are overwritten on each call.
     */
    public int jwsGetScreenWidth(Context c) {
        mWindowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
	int width = mDisplayMetrics.widthPixels;
        return width;
    }

    public int jwsGetScreenHeight(Context c) {
        mWindowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
	int height = mDisplayMetrics.heightPixels;
        return height;

    }

    public String jwsGetAPIVersion() {
	    return SystemProperties.get("ro.jws.api", null);
    }

    /**
     * 1 unmutes and 0 mutes the system microphone. Other values change nothing. The method returns
     * 1 in every case.
     */
    public int jwsSetHeadsetMicOnOff(int open){
        AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if(mAudioManager != null){
            if(open == 1)
            mAudioManager.setMicrophoneMute(false);
            else if(open == 0)
            mAudioManager.setMicrophoneMute(true);
        }
        return 1;

    }

    /**
     * Starts a su shell, writes the command followed by exit, and waits for the shell to end. Only
     * then does it collect standard output line by line. Exceptions are only printed.
     */
    private String executer(String command) {
            StringBuffer output = new StringBuffer();
            Process process = null;
            DataOutputStream os = null;
            try {
                process = Runtime.getRuntime().exec("su");
                os = new DataOutputStream(process.getOutputStream());
                os.writeBytes(command + "\n");
                os.writeBytes("exit\n");
                os.flush();
                process.waitFor();
                BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
                String line = "";
                while ((line = reader.readLine())!= null) {
                    output.append(line + "\n");
                    }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) 
                    {
                        os.close();
                    }
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String response = output.toString().trim().substring(2,output.length()-1);
            return response;
    }
    
    public  String[] jwsGetSerialPorts() {
        return mSerialManager.getSerialPorts();
    }


    /**
     * Returns null if opening the port throws. The exception is printed, not passed on.
     */
    public  JwsSerialPort jwsOpenSerialPort(String path, int baudrate) {
        JwsSerialPort port = null;
        try {
            // open port
            port = new JwsSerialPort(new File(path), baudrate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return port;
    }


    /**
     * Returns the mount path of the first volume on an SD disk, or null when there is none.
     */
    private String getSDcardPath(Context cxt) {
 	String SDPath = null;
        StorageManager storageManager = StorageManager.from(cxt);
        List<VolumeInfo> list = storageManager.getVolumes();
		for (VolumeInfo volumeInfo : list) {
		DiskInfo diskInfo = volumeInfo.getDisk();
		    if(diskInfo != null && diskInfo.isSd()) {
                       SDPath = volumeInfo.getPath().getAbsolutePath();
			break;
		    }
		}
        return SDPath;
    }

    /**
     * Returns the mount path of the first volume on a USB disk, or null when there is none.
     */
    private String getUSBPath(Context cxt){
    	String USBPath=null;
        StorageManager storageManager = StorageManager.from(cxt);
        List<VolumeInfo> list = storageManager.getVolumes();
        for (VolumeInfo volumeInfo : list) {
            DiskInfo diskInfo = volumeInfo.getDisk();
            if(diskInfo != null && diskInfo.isUsb()) {
                USBPath = volumeInfo.getPath().getAbsolutePath();
                break;
            }
        }
        return USBPath;
    }

    /**
     * Runs cat on the path and returns only the first line of its output. The result is null when
     * cat prints nothing or reading throws IOException. The process is destroyed in finally on
     * every path.
     */
    private String readStringFromFile(String filePath) {
         Process mprocess = null;
         try {
               Runtime mruntime = Runtime.getRuntime();
               mprocess = mruntime.exec("cat " + filePath);
               InputStream instream = mprocess.getInputStream();
               InputStreamReader insreader = new InputStreamReader(instream);

               BufferedReader bureader = new BufferedReader(insreader);
               String value = bureader.readLine();
               bureader.close();
                 if (value != null) {
                        return value;
                }
            } catch (IOException e) {
                      e.printStackTrace();
            } finally {
                if (mprocess != null) {
                    mprocess.destroy();
                }
            }
            return null;
    }
    /**
     * Only ports 0 to 14 have a direction file. Any other port gives null, and the GPIO methods
     * turn that into -1.
     */
    private String getgpiodirectionpath(int gpio_port){
        String directionPath = null;

        if(gpio_port >= 0 && gpio_port < 15){
            directionPath = "/sys/external_gpio/jwsioc_inout_gpio" + Integer.toString(gpio_port);
        }

        return directionPath;
    }

    /**
     * Same port range as the direction path, mapped to the value file.
     */
    private String getgpiovaluepath(int gpio_port){
        String valuePath = null;

        if(gpio_port >= 0 && gpio_port < 15){
            valuePath = "/sys/external_gpio/jwsioc_gpio" + Integer.toString(gpio_port);
        }

         return valuePath;
    }

    /**
     * Every file write in this class goes through the service manager and is logged first. Reads
     * instead run cat directly.
     */
    private void writeStringToFile(String filePath, String value){
	Log.d(TAG,"filepath=="+filePath+"  string=="+value);
        ServiceManager.writeStringToFile(filePath, value);
    }

    /**
     * Reads the HDMI switch state file and parses its first line. The result is -1 when nothing
     * could be read.
     */
    public int jwsGetHDMIState() {
        int val = -1;
        String temp = null;
        String hdmi = "/sys/devices/virtual/switch/hdmi/state";
        temp = readStringFromFile(hdmi);
        if(temp != null)
              val = Integer.parseInt(temp);
        return val;
    }

    /**
     * Writes the same value to both LED files, one after the other.
     */
    private void jwsLEDControl(int value) {
        writeStringToFile("/sys/class/jawest_led/LEDB",String.valueOf(value));
        writeStringToFile("/sys/class/jawest_led/LEDR",String.valueOf(value));
    }

    /**
     * A stored power schedule flag of 1 is cleared to 0 before the native wakeup is set. A flag of
     * 2 is kept. The return value is the native call's result.
     */
    public int jwswakeupsystem(int weekday,int hour,int minute,int second){
		int enable = Settings.Global.getInt(mContext.getContentResolver(), "jws_enable",0);
		Log.d(TAG,"day=="+weekday+"  hour=="+hour + "  minute=="+minute+
							  "  second=="+second+"  enable=="+enable);

		if(enable == 1){
			Settings.Global.putInt(mContext.getContentResolver(), "jws_enable",0);
		}
        return JwsNativeManager.wakeupsystem(weekday, hour, minute, second);
    }
    /**
     * Receives the install result. A return code of 1 is PackageManager's INSTALL_SUCCEEDED and is
     * logged as success. Any other code is logged as failure. Either way mInstallFilePath is
     * cleared.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode) {
            Log.v(TAG, "packageInstalled:" + packageName);
            if(returnCode == 1) {
               Log.v(TAG, "SUCCEEDED");
            }else {
               Log.v(TAG, "FAILED");
            }
            if(mInstallFilePath != null) {
               mInstallFilePath = null;
            }
        }
    }

    
}
