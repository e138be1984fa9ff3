/*
 * Gives typed access to the private SharedPreferences file "Prefs". Reads go through the outer
 * class: each method returns a field object bound to one key and its default. Writes go through
 * edit(), which returns a PrefsEditor_ whose methods return editor fields for chaining puts before
 * the changes are applied. Key strings and defaults here repeat those declared in Prefs, so both
 * must change together; a renamed key makes stored values unreachable. A few keys, such as
 * rateApp, specialLineRemind, notice and noticeShowTimes, exist only here and have no PrefsEditor_
 * method.
 */
package com.brinevik.panda.client.bus.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_ extends SharedPreferencesHelper {
    
    public Prefs_(Context context) {
        // MODE_PRIVATE keeps the file to this app; renaming "Prefs" would start an empty file and
        // lose every stored value.
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }
    
    /**
     * Each call wraps a new editor; puts chained on it take effect only once the library's apply
     * is called on the editor.
     */
    public PrefsEditor_ edit() {
        return new PrefsEditor_(getSharedPreferences());
    }
    
    public BooleanPrefField alarmBusArrive() {
        return booleanField("alarmBusArrive", true);
    }
    
    /**
     * Holds a JSON string as plain text; the default empty string means nothing has been stored
     * yet.
     */
    public StringPrefField bannerJson() {
        return stringField("bannerJson", "");
    }

    /**
     * Not declared in Prefs and has no editor method, so it can be written only through the
     * field's own put.
     */
    public StringPrefField rateApp() {
        return stringField("rateApp", "");
    }

    public BooleanPrefField chargeWx() {
        return booleanField("chargeWx", false);
    }
    
    public BooleanPrefField firstLauncer() {
        return booleanField("firstLauncer", true);
    }
    
    public StringPrefField imageName() {
        return stringField("imageName", "");
    }
    
    public StringPrefField imagePath() {
        return stringField("imagePath", "");
    }
    
    public StringPrefField lastMessageId() {
        return stringField("lastMessageId", "");
    }
    
    public StringPrefField loginId() {
        return stringField("loginId", "");
    }
    
    /**
     * Stored as plain text in the preferences file, like every other string field here.
     */
    public StringPrefField loginPwd() {
        return stringField("loginPwd", "");
    }
    
    /**
     * Default 0 when nothing has been saved yet.
     */
    public IntPrefField messageCount() {
        return intField("messageCount", 0);
    }
    
    public BooleanPrefField myTicketRemind() {
        return booleanField("myTicketRemind", false);
    }
    
    public BooleanPrefField newRouteRemind() {
        return booleanField("newRouteRemind", false);
    }
    
    public StringPrefField orderNumber() {
        return stringField("orderNumber", "");
    }
    
    public StringPrefField orderSatus() {
        return stringField("orderSatus", "");
    }
    
    public BooleanPrefField predetemine_delete() {
        return booleanField("predetemine_delete", false);
    }
    
    public BooleanPrefField recruitRemind() {
        return booleanField("recruitRemind", false);
    }
    
    public StringPrefField regLoginId() {
        return stringField("regLoginId", "");
    }
    
    public StringPrefField regUserId() {
        return stringField("regUserId", "");
    }
    
    public StringPrefField regUsername() {
        return stringField("regUsername", "");
    }
    
    public BooleanPrefField registerRemind() {
        return booleanField("registerRemind", false);
    }
    
    public StringPrefField routeId() {
        return stringField("routeId", "");
    }
    
    public BooleanPrefField routeRemind() {
        return booleanField("routeRemind", false);
    }
    
    /**
     * Only a read accessor with default false; PrefsEditor_ offers no method for this key.
     */
    public BooleanPrefField specialLineRemind() {
        return booleanField("specialLineRemind", false);
    }
    
    public StringPrefField sex() {
        // Default is the string "0", matching @DefaultString("0") in Prefs rather than an empty
        // string.
        return stringField("sex", "0");
    }
    
    public StringPrefField stopId() {
        return stringField("stopId", "");
    }
    
    public StringPrefField userHeadUrl() {
        return stringField("userHeadUrl", "");
    }
    
    public StringPrefField userId() {
        return stringField("userId", "");
    }
    
    public StringPrefField username() {
        return stringField("username", "");
    }
    
    public StringPrefField voucherId() {
        return stringField("voucherId", "");
    }

    /**
     * The notice and noticeShowTimes keys are absent from Prefs and from PrefsEditor_, so they are
     * read and written only through these field objects.
     */
    public StringPrefField notice() {
        return stringField("notice", "");
    }

    public IntPrefField noticeShowTimes() {
        return intField("noticeShowTimes", 0);
    }

    /**
     * Editor fields carry only a key, no default; each key string must equal the one used on the
     * read side, or writes land under a different key.
     */
    public static final class PrefsEditor_ extends EditorHelper<PrefsEditor_> {
        
        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }
        
        public BooleanPrefEditorField<PrefsEditor_> alarmBusArrive() {
            // Returns the editor itself after a put, so several keys can be set in one chain
            // before it is applied.
            return booleanField("alarmBusArrive");
        }

        public StringPrefEditorField<PrefsEditor_> bannerJson() {
            return stringField("bannerJson");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> chargeWx() {
            return booleanField("chargeWx");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> firstLauncer() {
            return booleanField("firstLauncer");
        }
        
        public StringPrefEditorField<PrefsEditor_> imageName() {
            return stringField("imageName");
        }
        
        public StringPrefEditorField<PrefsEditor_> imagePath() {
            return stringField("imagePath");
        }
        
        public StringPrefEditorField<PrefsEditor_> lastMessageId() {
            return stringField("lastMessageId");
        }
        
        public StringPrefEditorField<PrefsEditor_> loginId() {
            return stringField("loginId");
        }
        
        public StringPrefEditorField<PrefsEditor_> loginPwd() {
            return stringField("loginPwd");
        }
        
        /**
         * Int editor field for the same key that messageCount() reads with default 0.
         */
        public IntPrefEditorField<PrefsEditor_> messageCount() {
            return intField("messageCount");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> myTicketRemind() {
            return booleanField("myTicketRemind");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> newRouteRemind() {
            return booleanField("newRouteRemind");
        }
        
        public StringPrefEditorField<PrefsEditor_> orderNumber() {
            return stringField("orderNumber");
        }
        
        public StringPrefEditorField<PrefsEditor_> orderSatus() {
            return stringField("orderSatus");
        }
        
        /**
         * Key keeps its odd spelling; changing it would orphan the stored value.
         */
        public BooleanPrefEditorField<PrefsEditor_> predetemine_delete() {
            return booleanField("predetemine_delete");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> recruitRemind() {
            return booleanField("recruitRemind");
        }
        
        public StringPrefEditorField<PrefsEditor_> regLoginId() {
            return stringField("regLoginId");
        }
        
        public StringPrefEditorField<PrefsEditor_> regUserId() {
            return stringField("regUserId");
        }
        
        public StringPrefEditorField<PrefsEditor_> regUsername() {
            return stringField("regUsername");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> registerRemind() {
            return booleanField("registerRemind");
        }
        
        public StringPrefEditorField<PrefsEditor_> routeId() {
            return stringField("routeId");
        }
        
        public BooleanPrefEditorField<PrefsEditor_> routeRemind() {
            return booleanField("routeRemind");
        }
        
        public StringPrefEditorField<PrefsEditor_> sex() {
            return stringField("sex");
        }
        
        public StringPrefEditorField<PrefsEditor_> stopId() {
            return stringField("stopId");
        }
        
        public StringPrefEditorField<PrefsEditor_> userHeadUrl() {
            return stringField("userHeadUrl");
        }
        
        public StringPrefEditorField<PrefsEditor_> userId() {
            return stringField("userId");
        }
        
        public StringPrefEditorField<PrefsEditor_> username() {
            return stringField("username");
        }
        
        public StringPrefEditorField<PrefsEditor_> voucherId() {
            return stringField("voucherId");
        }
    }
}
