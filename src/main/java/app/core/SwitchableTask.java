/*
 * Runs one of several unrelated behaviors chosen by the final int mode: a clock, a version source
 * that forwards to ModuleLoader, a resolver that compares local and module versions into an
 * AdState, the Binder call to the app set service, and a supplier of an executor or scheduler
 * settings. Constructors are the only place mode is set, so every later call on an instance takes
 * the same branch. The mode-23 instance answers equals, toString and clone as if it stood for
 * null. resolveStatus takes any VersionSource, and this class is one, so an instance can pass
 * itself.
 */
package app.core;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.session.d;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import support.AppSetClient;
import app.appset.AppSetServiceClient;
import app.appset.AppSetServiceProxy;
import exec.SafeLoggingExecutor;
import provide.InstanceSource;
import scheduling.DelaySettings;
import scheduling.SchedulerSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

// What most methods do depends on the mode given at construction.
public final class SwitchableTask implements VersionSource, RemoteCall, InstanceSource {

    /**
     * Text for mode 15 of toString. Each (byte) cast keeps only the low 8 bits of its int literal,
     * and new String decodes the resulting array with the platform default charset, so the text
     * depends only on those low bytes, not on the size of the literals.
     */
    private final String getLabel() {
        byte[] bs = {(byte) 258657, (byte) 62515555, (byte) 1891, (byte) 405457257, (byte) 337775, (byte) 23726446,
                (byte) 1017383485, (byte) 16646966, (byte) 1445926, (byte) 3662, (byte) 53365, (byte) 71460461,
                (byte) 740932, (byte) 210199657, (byte) 390248307, (byte) 270117492, (byte) 4466, (byte) 51817,
                (byte) 20322, (byte) 5493, (byte) 12459625, (byte) 113533284, (byte) 116591, (byte) 63089522,
                (byte) 4669, (byte) 57, (byte) 2266937, (byte) 861990, (byte) 78, (byte) 8047, (byte) 10861,
                (byte) 30293, (byte) 26995, (byte) 215157, (byte) 609, (byte) 1034098, (byte) 109673, (byte) 29039,
                (byte) 72253, (byte) 13685, (byte) 371, (byte) 4411765, (byte) 333129, (byte) 168770414, (byte) 9844,
                (byte) 33472613, (byte) 869746, (byte) 87662, (byte) 2917, (byte) 761605748, (byte) 1081302054,
                (byte) 334, (byte) 646120815, (byte) 395514477, (byte) 840, (byte) 57967, (byte) 10412403, (byte) 86900,
                (byte) 61, (byte) 14145, (byte) 13624902, (byte) 84, (byte) 38, (byte) 852, (byte) 275826, (byte) 120,
                (byte) 106842941, (byte) 193318, (byte) 79954, (byte) 58208629, (byte) 478324, (byte) 341,
                (byte) 48757107, (byte) 63217781, (byte) 44439393, (byte) 287684722, (byte) 387171433, (byte) 48917615,
                (byte) 98447421, (byte) 420656, (byte) 64854054, (byte) 2081358, (byte) 629, (byte) 600173,
                (byte) 3090004, (byte) 865, (byte) 252682866, (byte) 19306, (byte) 357, (byte) 206396788,
                (byte) 355844961, (byte) 1218365};
        return new String(bs);
    }


    /**
     * In mode 23 an instance is equal to null and to itself; every other mode keeps Object's
     * reference check, so two distinct instances are never equal in any mode.
     */
    @Override
    public boolean equals(Object obj) {
        switch (this.mode) {
            case 23:
                // A null argument returns true here, so code that tests x.equals(null) treats this
                // instance as matching null.
                return obj == null || obj == this;
            default:
                return super.equals(obj);
        }
    }

    /**
     * Modes 10 to 14, 16 and 17 each return a fixed text built from an inline byte array the same
     * way getLabel does, mode 15 reuses getLabel, mode 23 returns the four-character text "null",
     * and all other modes fall back to Object's class-name-and-hash form.
     */
    @Override
    public String toString() {
        switch (this.mode) {
            case 10: {
                byte[] bs = {(byte) 68859459, (byte) 4207, (byte) 834159214, (byte) 424587124, (byte) 41829,
                        (byte) 1009234542, (byte) 628, (byte) 144566829, (byte) 340, (byte) 49785, (byte) 128144240,
                        (byte) 408102757};
                return new String(bs);
            }
            case 11: {
                byte[] bs = {(byte) 164160872, (byte) 131534196, (byte) 52340, (byte) 4464, (byte) 36480627,
                        (byte) 73726266, (byte) 47, (byte) 52348719, (byte) 3440, (byte) 381281, (byte) 44142,
                        (byte) 6241, (byte) 133488, (byte) 60195425, (byte) 192372339, (byte) 115, (byte) 151086,
                        (byte) 49509, (byte) 110, (byte) 677729, (byte) 16754, (byte) 4965, (byte) 355,
                        (byte) 1241697, (byte) 2122381938, (byte) 60263, (byte) 1633, (byte) 115, (byte) 600622,
                        (byte) 91863651, (byte) 10607, (byte) 28324461, (byte) 6682927, (byte) 353, (byte) 29808,
                        (byte) 89961, (byte) 223429423, (byte) 30305, (byte) 16240, (byte) 368, (byte) 123069487,
                        (byte) 2146, (byte) 170337, (byte) 4972, (byte) 365921, (byte) 596817774, (byte) 104291,
                        (byte) 1125};
                return new String(bs);
            }
            case 12: {
                byte[] bs = {(byte) 19560, (byte) 2006132, (byte) 707102580, (byte) 1007728, (byte) 3421498,
                        (byte) 614191, (byte) 944943, (byte) 1120818, (byte) 249392, (byte) 6681392,
                        (byte) 18692654, (byte) 20788, (byte) 5385270, (byte) 6958, (byte) 68658, (byte) 3636,
                        (byte) 10057269, (byte) 471086, (byte) 2610, (byte) 5533235, (byte) 463664, (byte) 14154810,
                        (byte) 617666360, (byte) 692947760, (byte) 312, (byte) 529500208, (byte) 1528111,
                        (byte) 1400128336, (byte) 905839, (byte) 95602, (byte) 3402100, (byte) 2657, (byte) 13676,
                        (byte) 1166147, (byte) 594753, (byte) 684613, (byte) 100135981, (byte) 8023, (byte) 41025,
                        (byte) 53842, (byte) 1325, (byte) 3149, (byte) 335, (byte) 68, (byte) 196437,
                        (byte) 1009484, (byte) 1168709, (byte) 2095, (byte) 1619, (byte) 9573, (byte) 115,
                        (byte) 1973097, (byte) 874191727, (byte) 2820462, (byte) 66128, (byte) 1068884335,
                        (byte) 76658, (byte) 343412, (byte) 1572770401, (byte) 13093484, (byte) 9283411,
                        (byte) 3685, (byte) 18290, (byte) 118, (byte) 14956, (byte) 82789, (byte) 116,
                        (byte) 61732159};
                return new String(bs);
            }
            case 13: {
                byte[] bs = {(byte) 73, (byte) 31822, (byte) 7864915, (byte) 6869061, (byte) 2130, (byte) 86627668,
                        (byte) 189728, (byte) 1381449, (byte) 78, (byte) 2940756, (byte) 17798479, (byte) 3360,
                        (byte) 852, (byte) 65, (byte) 82, (byte) 34440522, (byte) 64581, (byte) 84,
                        (byte) 207834945, (byte) 1665875, (byte) 84, (byte) 100099909, (byte) 1113677,
                        (byte) 1573456, (byte) 1750739744, (byte) 13668648, (byte) 97165833, (byte) 15429,
                        (byte) 83, (byte) 114026068, (byte) 14657, (byte) 303301444, (byte) 1730580303,
                        (byte) 1738796, (byte) 288, (byte) 7639622, (byte) 7645765, (byte) 736067, (byte) 30280,
                        (byte) 20289, (byte) 351, (byte) 67, (byte) 467279, (byte) 78, (byte) 137299,
                        (byte) 146437461, (byte) 1317452, (byte) 15956, (byte) 200882753, (byte) 28972, (byte) 2848,
                        (byte) 10812233, (byte) 17862980, (byte) 4396, (byte) 255520, (byte) 73, (byte) 1092,
                        (byte) 3935, (byte) 1666132, (byte) 321, (byte) 31637330, (byte) 3498826, (byte) 3909,
                        (byte) 531885652, (byte) 9708097, (byte) 167815251, (byte) 546418988, (byte) 2592,
                        (byte) 1358, (byte) 175183, (byte) 2811213, (byte) 167490, (byte) 3214930, (byte) 664645,
                        (byte) 4401452, (byte) 343336480, (byte) 339, (byte) 1857, (byte) 14346316,
                        (byte) 394854724, (byte) 3663, (byte) 10948959, (byte) 52545, (byte) 7185219, (byte) 1620,
                        (byte) 507315285, (byte) 142913, (byte) 6220, (byte) 69041440, (byte) 15401,
                        (byte) 133518368, (byte) 836435, (byte) 86597, (byte) 92341836, (byte) 78838853,
                        (byte) 1603, (byte) 31060, (byte) 26144, (byte) 83023173, (byte) 4411731, (byte) 340,
                        (byte) 372033, (byte) 19524, (byte) 7904591, (byte) 42339116, (byte) 84573472,
                        (byte) 124616036, (byte) 353, (byte) 31843188, (byte) 15205, (byte) 14196, (byte) 4201,
                        (byte) 192365, (byte) 4305765, (byte) 35309864, (byte) 483485737, (byte) 8492,
                        (byte) 7441696, (byte) 46353225, (byte) 387140, (byte) 29180767, (byte) 62804, (byte) 1857,
                        (byte) 70568018, (byte) 842, (byte) 325, (byte) 340, (byte) 718359617, (byte) 153061459,
                        (byte) 547737376, (byte) 360028028, (byte) 51836, (byte) 4922912, (byte) 4750119,
                        (byte) 362223405, (byte) 295, (byte) 65454368, (byte) 380, (byte) 1916, (byte) 1339936,
                        (byte) 268337, (byte) 812, (byte) 82867744, (byte) 7208009, (byte) 1075524, (byte) 94303,
                        (byte) 8029012, (byte) 1600065, (byte) 82, (byte) 14922, (byte) 300613, (byte) 4948,
                        (byte) 382017, (byte) 339, (byte) 127631148, (byte) 1102112, (byte) 47045710, (byte) 79,
                        (byte) 15181, (byte) 578, (byte) 2386, (byte) 1093, (byte) 85017388, (byte) 4384,
                        (byte) 552904275, (byte) 28940865, (byte) 8064588, (byte) 978756, (byte) 880307279,
                        (byte) 132703, (byte) 321, (byte) 1012301891, (byte) 1162324, (byte) 10581,
                        (byte) 466124609, (byte) 236108, (byte) 671776, (byte) 293958, (byte) 760402, (byte) 172111,
                        (byte) 62597709, (byte) 76576, (byte) 518996, (byte) 93505, (byte) 54610, (byte) 1072458,
                        (byte) 2635845, (byte) 58673492, (byte) 10817, (byte) 1619};
                return new String(bs);
            }
            case 14: {
                byte[] bs = {(byte) 79427, (byte) 82, (byte) 371781, (byte) 17729, (byte) 3156, (byte) 837,
                        (byte) 122912, (byte) 84, (byte) 543809, (byte) 346946, (byte) 2989388, (byte) 1861,
                        (byte) 3148320, (byte) 5449, (byte) 413510, (byte) 3454240, (byte) 1999594318,
                        (byte) 226383, (byte) 5716, (byte) 325836064, (byte) 1133381, (byte) 20056, (byte) 8904521,
                        (byte) 5459, (byte) 80088660, (byte) 83, (byte) 288, (byte) 2400, (byte) 22621012,
                        (byte) 8692545, (byte) 4879442, (byte) 38730, (byte) 447611973, (byte) 900948, (byte) 4673,
                        (byte) 38995, (byte) 30590292, (byte) 1349, (byte) 59725, (byte) 45766480, (byte) 53583456,
                        (byte) 1080608, (byte) 9000, (byte) 550240, (byte) 2629, (byte) 10579, (byte) 1248966740,
                        (byte) 321, (byte) 50361668, (byte) 854095, (byte) 5217888, (byte) 22560, (byte) 380502,
                        (byte) 512896577, (byte) 594, (byte) 20391747, (byte) 26696, (byte) 36929, (byte) 647456082,
                        (byte) 10161952, (byte) 70188, (byte) 237088, (byte) 503136, (byte) 3306566, (byte) 91713,
                        (byte) 10070, (byte) 8470607, (byte) 1975928146, (byte) 5982281, (byte) 84, (byte) 79,
                        (byte) 128955232, (byte) 251801120, (byte) 14453833, (byte) 80974, (byte) 1364, (byte) 1861,
                        (byte) 1351, (byte) 1646917, (byte) 215122, (byte) 39712, (byte) 3396, (byte) 2629,
                        (byte) 48406342, (byte) 19065665, (byte) 16153173, (byte) 3492940, (byte) 31562324,
                        (byte) 32, (byte) 1294640, (byte) 1312, (byte) 1068, (byte) 705824032, (byte) 374624,
                        (byte) 25538113, (byte) 221270, (byte) 282549833, (byte) 17235, (byte) 23375, (byte) 1376,
                        (byte) 1371680, (byte) 73, (byte) 842562126, (byte) 1876, (byte) 512239173, (byte) 3143,
                        (byte) 2614853, (byte) 338, (byte) 111183648, (byte) 116458820, (byte) 612933, (byte) 3142,
                        (byte) 15396161, (byte) 678741, (byte) 1057058124, (byte) 6068052, (byte) 13697824,
                        (byte) 298191408, (byte) 54304, (byte) 44, (byte) 5920, (byte) 22653792, (byte) 2630,
                        (byte) 69, (byte) 1091, (byte) 178248, (byte) 322625, (byte) 11123551, (byte) 1564897859,
                        (byte) 7503, (byte) 16097614, (byte) 481549651, (byte) 6485, (byte) 4172, (byte) 12304212,
                        (byte) 636993, (byte) 352, (byte) 1014048, (byte) 197624918, (byte) 2113, (byte) 769106,
                        (byte) 45123, (byte) 125022792, (byte) 32167489, (byte) 259179858, (byte) 595488,
                        (byte) 4734252, (byte) 70432, (byte) 55648, (byte) 25161, (byte) 71748, (byte) 108585824,
                        (byte) 20438048, (byte) 1622, (byte) 130272577, (byte) 69970, (byte) 67, (byte) 840,
                        (byte) 1671745, (byte) 272429906, (byte) 50183456, (byte) 1102, (byte) 518479, (byte) 13140,
                        (byte) 12064, (byte) 78, (byte) 56405, (byte) 86860, (byte) 1868, (byte) 98592,
                        (byte) 34860, (byte) 1303328, (byte) 325412192, (byte) 73, (byte) 105796, (byte) 1454818911,
                        (byte) 7436884, (byte) 65, (byte) 26962, (byte) 330, (byte) 69, (byte) 19028,
                        (byte) 1178177, (byte) 1310707027, (byte) 96, (byte) 32, (byte) 410786902, (byte) 240069953,
                        (byte) 4049746, (byte) 1126979, (byte) 7240, (byte) 157579585, (byte) 338, (byte) 2336,
                        (byte) 271569742, (byte) 69582415, (byte) 21332, (byte) 544, (byte) 3600974, (byte) 2164309,
                        (byte) 11301964, (byte) 3916, (byte) 5920, (byte) 479532, (byte) 25376, (byte) 3680,
                        (byte) 256207694, (byte) 4827471, (byte) 426829, (byte) 3394, (byte) 56402, (byte) 4421,
                        (byte) 608, (byte) 14998304, (byte) 552790, (byte) 3137, (byte) 850, (byte) 323, (byte) 72,
                        (byte) 9537, (byte) 2551122, (byte) 51781152, (byte) 608556, (byte) 847904, (byte) 99742560,
                        (byte) 489137235, (byte) 29320769, (byte) 24002892, (byte) 580, (byte) 166991,
                        (byte) 829535, (byte) 3393, (byte) 178978371, (byte) 3197012, (byte) 4181, (byte) 30273,
                        (byte) 336460, (byte) 681312, (byte) 1547945248, (byte) 598, (byte) 80193, (byte) 137204050,
                        (byte) 48963, (byte) 30792, (byte) 9537, (byte) 530831698, (byte) 1824, (byte) 918316,
                        (byte) 59680, (byte) 14176, (byte) 581866580, (byte) 553545, (byte) 611901008,
                        (byte) 313636943, (byte) 96, (byte) 4881696, (byte) 73, (byte) 5342798, (byte) 4322900,
                        (byte) 32837, (byte) 481649479, (byte) 2629, (byte) 99666, (byte) 1824, (byte) 1860,
                        (byte) 46149, (byte) 14530118, (byte) 833, (byte) 40789, (byte) 76, (byte) 34132,
                        (byte) 360568608, (byte) 34353, (byte) 649760, (byte) 2604, (byte) 167712, (byte) 544,
                        (byte) 341, (byte) 55118, (byte) 3179593, (byte) 1257809, (byte) 3925, (byte) 27461,
                        (byte) 1824, (byte) 5583144, (byte) 80224, (byte) 22345, (byte) 6724, (byte) 172062816,
                        (byte) 1870633, (byte) 30764, (byte) 245536, (byte) 336, (byte) 1088594, (byte) 4425,
                        (byte) 68429, (byte) 65, (byte) 27893586, (byte) 11012185, (byte) 32, (byte) 3403,
                        (byte) 13858117, (byte) 89, (byte) 890144, (byte) 411221800, (byte) 295378016,
                        (byte) 207379785, (byte) 18142788, (byte) 789295968, (byte) 1786025001, (byte) 127801632,
                        (byte) 14380, (byte) 54098720, (byte) 518229, (byte) 334, (byte) 121239113, (byte) 90193,
                        (byte) 1779541, (byte) 294725, (byte) 528928, (byte) 122146600, (byte) 5728, (byte) 585,
                        (byte) 324, (byte) 15199, (byte) 18014292, (byte) 2078410305, (byte) 114770, (byte) 1354,
                        (byte) 889157, (byte) 84, (byte) 833, (byte) 125743699, (byte) 864, (byte) 7686444,
                        (byte) 99638880, (byte) 10970964, (byte) 3600201, (byte) 92120144, (byte) 524957263,
                        (byte) 3168, (byte) 9573673, (byte) 5152, (byte) 15657};
                return new String(bs);
            }
            case 15:
                return getLabel();
            case 16: {
                byte[] bs = {(byte) 53534758, (byte) 2054410338, (byte) 198414188, (byte) 879, (byte) 160113,
                        (byte) 3957, (byte) 4339045, (byte) 59233, (byte) 33378, (byte) 364, (byte) 7525,
                        (byte) 8363325};
                return new String(bs);
            }
            case 17: {
                byte[] bs = {(byte) 6559585, (byte) 1921136, (byte) 1924208, (byte) 85836652, (byte) 102408297,
                        (byte) 10595, (byte) 109153, (byte) 3444, (byte) 1129, (byte) 675601263, (byte) 63086,
                        (byte) 2863, (byte) 1714040, (byte) 2093, (byte) 119, (byte) 1788791, (byte) 731767,
                        (byte) 5977389, (byte) 905830, (byte) 1613679, (byte) 1138, (byte) 36284013, (byte) 110637,
                        (byte) 96299893, (byte) 114, (byte) 108, (byte) 42085, (byte) 879982, (byte) 926307,
                        (byte) 881507183, (byte) 51556, (byte) 674405, (byte) 3172};
                return new String(bs);
            }
            // Matches equals and clone for mode 23: printing this instance gives the same text
            // that string concatenation produces for a null reference.
            case 23:
                return "null";
            default:
                return super.toString();
        }
    }

    /**
     * Makes the app set call over Binder. The casts expect the service client and a
     * TaskCompletionSource; any other type throws ClassCastException.
     */
    @Override
    public void accept(Object clientObject, Object completionObject) throws RemoteException {
        AppSetServiceClient appSetServiceClient = (AppSetServiceClient) clientObject;
        TaskCompletionSource completion = (TaskCompletionSource) completionObject;
        // The bound service interface is cast to the proxy so its raw remote binder can be used
        // directly for the transact call below.
        AppSetServiceProxy service = (AppSetServiceProxy) ((BaseGmsClient) appSetServiceClient).getService();
        // Both request arguments are null; the object is still written in full into the request
        // parcel.
        zza params = new zza(null, null);
        // The TaskCompletionSource is not completed in this method; it goes only into this
        // callback object, which is sent to the service as a binder, so the task's outcome depends
        // on what that callback receives.
        d callback = new d(completion);
        Parcel data = Parcel.obtain();
        // The first entry must be the interface descriptor the remote side checks before reading
        // arguments; a different string makes the service reject the call.
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
        // Writing 1 before the parcelable follows the AIDL layout for a non-null parcelable
        // argument; the order of token, marker, params and callback must match what the service
        // reads.
        data.writeInt(1);
        params.writeToParcel(data, 0);
        data.writeStrongBinder(callback);
        Parcel reply = Parcel.obtain();
        try {
            // Transaction code 1 with flags 0 is a two-way call, so this blocks until the service
            // replies; a RemoteException from transact propagates to the caller after the finally
            // block runs.
            service.remote.transact(1, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, such as a SecurityException,
            // as a runtime exception in this thread.
            reply.readException();
        } finally {
            // Both parcels come from the shared pool and go back on every path, including when
            // transact or readException throws; neither may be used after recycling.
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Same in every mode: forwards to ModuleLoader so an instance can serve as the VersionSource
     * passed to resolveStatus; the force flag goes through unchanged.
     */
    @Override
    public int loadModuleVersion(Context context, String moduleName, boolean force) {
        return ModuleLoader.queryModuleVersion(context, moduleName, force);
    }

    /**
     * Also mode-independent; resolveStatus uses this for the local side of its comparison.
     */
    @Override 
    public int loadLocalVersion(Context context, String moduleName){
        return ModuleLoader.queryLocalVersion(context, moduleName);
    }


    /**
     * Accepts any int; values with no branch in the switches get the defaults: Object's equals,
     * toString and clone behavior, wall-clock time, the two-sided version comparison, and
     * scheduler settings from get.
     */
    public SwitchableTask(int mode) {
        this.mode = mode;
    }

    /**
     * Sets mode 3 whatever client is passed; the client is not stored, and mode 3 has no branch of
     * its own in the switches, so it behaves as the default.
     */
    public SwitchableTask(AppSetClient appSetClient) {
        this.mode = 3;
    }

    /**
     * Sets mode 6, which also has no branch of its own in the switches, then reads six named
     * fields from the response.
     */
    public SwitchableTask(y1.c response) {
        this.mode = 6;
        response.optionalString("billingPeriod");
        response.optionalString("priceCurrencyCode");
        response.optionalString("formattedPrice");
        // Each required read sits in its own try, so a missing or malformed field is ignored and
        // the next read still runs; construction does not fail because of these three reads.
        try {
            response.requireLong("priceAmountMicros");
        } catch (Exception e) {
        }
        try {
            response.requireInt("recurrenceMode");
        } catch (Exception e) {
        }
        try {
            response.requireInt("billingCycleCount");
        } catch (Exception e) {
        }
    }

    /**
     * Mode 23 hands back the same instance, so its clone is equal to it and prints the same. Other
     * modes use Object.clone, which throws CloneNotSupportedException unless the class implements
     * Cloneable, and otherwise makes a shallow copy with the same mode.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        if (this.mode != 23) {
            return super.clone();
        }
        return this;
    }

    /**
     * Mode 20 returns milliseconds since boot, which do not jump when the wall clock is changed;
     * every other mode returns wall-clock milliseconds since the Unix epoch. Values from instances
     * in different modes cannot be meaningfully compared or subtracted.
     */
    public long currentTime() {
        switch (this.mode) {
            case 20:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();

        }
    }

    /**
     * In both branches kind holds the local version and value the module version, and status is 1
     * when the module side is chosen, -1 when the local side is, and 0 when neither is present.
     * Mode 1 differs in the order of lookups and in which fields get filled.
     */
    public AdState resolveStatus(Context context, String packageName, VersionSource versions) {
        switch (this.mode) {
            // Module first: a nonzero module version, fetched with force set, wins outright and
            // the local version is never queried, so kind stays 0. Example: module 0 and local 5
            // give kind 5, value 0, status -1; both 0 give status 0.
            case 1: {
                AdState resource = new AdState();
                resource.value = versions.loadModuleVersion(context, packageName, true);
                if (resource.value != 0) {
                    resource.status = 1;
                } else {
                    int localVersion = versions.loadLocalVersion(context, packageName);
                    resource.kind = localVersion;
                    if (localVersion != 0) {
                        resource.status = -1;
                    }
                }
                return resource;
            }
            default: {
                AdState resource = new AdState();
                resource.kind = versions.loadLocalVersion(context, packageName);
                // Local first: the local version decides whether the module lookup forces; with a
                // local version present the module is asked without force, and with none it is
                // forced.
                if (resource.kind != 0) {
                    resource.value = versions.loadModuleVersion(context, packageName, false);
                } else {
                    resource.value = versions.loadModuleVersion(context, packageName, true);
                }
                int localVersion = resource.kind;
                int moduleVersion = resource.value;
                // With neither version present the result keeps status 0 and both fields 0.
                if (localVersion == 0) {
                    if (moduleVersion == 0) {
                        resource.status = 0;
                        return resource;
                    }
                    localVersion = 0;
                }
                // Ties go to the local side. Examples: local 3 and module 5 give 1; local 5 and
                // module 5 give -1; local 5 and module 0 give -1; local 0 and module 4 give 1,
                // because a zero local version loses to any positive module version.
                resource.status = localVersion < moduleVersion ? 1 : -1;
                return resource;
            }
        }
    }

    /**
     * Every call builds new objects; nothing is cached between calls.
     */
    @Override
    public Object get() {
        switch (this.mode) {
            case 18:
                // Each call creates a new single-thread executor wrapped in SafeLoggingExecutor;
                // the caller owns it, and its worker thread stays alive until the executor is shut
                // down.
                return new SafeLoggingExecutor(Executors.newSingleThreadExecutor());
            default:
                // Mode 21 has no branch in currentTime, so this instance reports
                // System.currentTimeMillis; it is the first argument handed to SchedulerSettings.
                SwitchableTask task = new SwitchableTask(21);

                // Keyed by Priority; each put below adds one distinct key, three in all, and the
                // size check compares that count with the number of Priority values.
                HashMap priorityMap = new HashMap();

                Set normalFlags = Collections.emptySet();
                if (normalFlags == null) {
                    throw new NullPointerException("Null flags");
                } else {
                    // Priority.DEFAULT gets a first value of 30000 and a second of 86400000, which
                    // equals 24×60×60×1000 and so one day if read as milliseconds; it carries no
                    // flags.
                    DelaySettings normalConfig = new DelaySettings(30000L, 86400000L, normalFlags);
                    priorityMap.put(Priority.DEFAULT, normalConfig);
                    Set highPriorityFlags = Collections.emptySet();

                    if (highPriorityFlags == null) {
                        throw new NullPointerException("Null flags");
                    } else {
                        // Priority.HIGHEST gets the same second value with a first value of 1000,
                        // thirty times smaller than DEFAULT's, and no flags.
                        DelaySettings highPriorityConfig = new DelaySettings(1000L, 86400000L, highPriorityFlags);
                        priorityMap.put(Priority.HIGHEST, highPriorityConfig);
                        if (highPriorityFlags == null) {
                            throw new NullPointerException("Null flags");
                        }
                        // A one-element set holding DEVICE_IDLE; the unmodifiable wrapper means
                        // the set cannot be changed through the reference handed to DelaySettings.
                        Set flags = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SchedulerConfig.Flag[]{SchedulerConfig.Flag.DEVICE_IDLE})));
                        if (flags == null) {
                            throw new NullPointerException("Null flags");
                        } else {
                            // Priority.VERY_LOW uses 86400000 for both values and is the only
                            // entry carrying a flag.
                            DelaySettings extendedConfig = new DelaySettings(86400000L, 86400000L, flags);
                            priorityMap.put(Priority.VERY_LOW, extendedConfig);
                            // Map keys are distinct, so this passes only when every Priority
                            // has an entry. Adding an enum value without configuring it here makes
                            // this throw.
                            if (priorityMap.keySet().size() >= Priority.values().length) {
                                new HashMap();
                                // Reached only when every Priority has an entry; the map and the
                                // mode-21 task are passed in together.
                                return new SchedulerSettings(task, priorityMap);
                            } else {
                                throw new IllegalStateException("Not all priorities have been configured");
                            }
                        }
                    }
                }
        }
    }

    /**
     * Assigned once by each constructor and never changed. Values with a branch somewhere are 1,
     * 10 to 18, 20 and 23; the AppSetClient and response constructors set 3 and 6, and the
     * scheduler task uses 21, none of which has a branch.
     */
    private final int mode;

}
