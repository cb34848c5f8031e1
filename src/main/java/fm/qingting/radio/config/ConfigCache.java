/*
 * A process-wide map from string id to ItemInfo, created on the first getInstance call and reused
 * after that. DayConfig and PopupConfig both store their items in this one map, so their ids must
 * not collide.
 */
package fm.qingting.radio.config;

import fm.qingting.radio.config.info.ItemInfo;

import java.util.HashMap;

public class ConfigCache 
{
        private static ConfigCache mInstance;
        private HashMap<String, ItemInfo> mMap = new HashMap<String, ItemInfo>();

        public static ConfigCache getInstance() 
        {
                if(mInstance == null)
                {
                        mInstance = new ConfigCache();
                }
            
                return mInstance;
        }
    
        private ConfigCache()
    	{

        }
    
        public void put(String id, ItemInfo item)
        {
            // A second put with the same id replaces the earlier item.
            mMap.put(id, item);
        }
    
        public ItemInfo get(String id)
        {
            // Returns null for an id that was never put.
            return mMap.get(id);
        }
        
        public void containKey(String id)
        {
                mMap.containsKey(id);
        }
}
