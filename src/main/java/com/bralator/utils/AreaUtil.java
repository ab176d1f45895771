/*
 * Keeps a process-wide list of areas, each a country with child cities, decoded from a JSON
 * response and backed by a copy stored in the local database under one fixed url key. cache writes
 * the JSON to the database and refills the list, while parse returns the list and reads the stored
 * row only when the list is empty. The lookup methods search countries and then their cities in
 * that list. On a match they save the chosen country and city ids and names to shared preferences.
 * Lookups can only find something once the list has been filled by cache or from a stored row.
 */
package com.bralator.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bralator.dto.Area;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.json.JsonWrapper;

import java.util.LinkedList;
import java.util.List;

public final class AreaUtil
{

    /**
     * Shared decoder used by both cache and parse to turn the JSON array into Area objects.
     */
    private static final JsonWrapper countryWrapper = new JsonWrapper();

    private static final RuntimeLogger logger = RuntimeLogger.getLog(AreaUtil.class);

    /**
     * Static and shared by all callers; once filled it lasts for the life of the process, so parse
     * stops reading the database after the first successful fill.
     */
    private static final List<Area> areaList = new LinkedList<Area>();

    public static void cache(Activity activity, String json)
    {
        // A null or empty JSON string is ignored, leaving both the database row and the list
        // unchanged.
        if (!TextUtils.isEmpty(json))
        {
            NetCache cache = new NetCache();
            cache.setResult(json);
            cache.setUrl("http://203.0.113.18/api.php/Base/area.json");
            EntityTemplate<NetCache> netCacheTemplate = getNetCacheTemplate(activity);
            try
            {
                EntityTemplate<NetCache> ct = netCacheTemplate;
                // An existing row is updated by matching on the "url" column, otherwise a row is
                // inserted, so this path keeps at most one row for the key.
                if (isExist(ct))
                {
                    ct.update(cache, "url");
                }
                else
                {
                    ct.insert(cache);
                }
                // The list is refilled only after the database write succeeds; a SQLException skips
                // it and is only logged.
                areaList.clear();
                areaList.addAll(countryWrapper.decodeArray(json, Area.class));
            }
            catch (SQLException e)
            {
                logger.d(e);
            }
        }
    }

    /**
     * Returns the shared list instance itself, not a copy, so a caller that modifies it changes
     * what every later lookup sees.
     */
    public static List<Area> parse(Activity activity)
    {
        if (!areaList.isEmpty())
        {
            return areaList;
        }
        EntityTemplate<NetCache> ct = getNetCacheTemplate(activity);
        try
        {
            // If the select throws SQLException, the error is logged and the list is returned
            // still empty.
            NetCache nc = ct.select("url=?", "http://203.0.113.18/api.php/Base/area.json");
            String result = nc.getResult();
            areaList.addAll(countryWrapper.decodeArray(result, Area.class));
        }
        catch (SQLException e)
        {
            logger.d(e);
        }
        return areaList;
    }

    /**
     * Matches on the city id alone, searching the children of every country, so the first country
     * that contains that id wins.
     */
    public static Area setCurrent(Activity activity, int cityId)
    {
        return getSaveArea(activity, cityId);
    }

    /**
     * Re-resolves the ids saved by an earlier selection; when both are found it writes the same
     * preference values again.
     */
    public static Area getDefault(Activity activity)
    {
        int countryId = SharedPreferenceUtil.getCountryId();
        int cityId = SharedPreferenceUtil.getCityId();
        return getSaveArea(activity, countryId, cityId);
    }

    public static Area setDefault(Activity activity, int countryId, int cityId)
    {
        return getSaveArea(activity, countryId, cityId);
    }

    public static Area searchCountry(Activity activity, int countryId)
    {
        List<Area> al = parse(activity);
        return findCountry(al, countryId);
    }

    /**
     * Walks countries in list order; on the first city match it stores the city's parent_id as the
     * country id, not the country's own id.
     */
    private static Area getSaveArea(Activity activity, int cityId)
    {
        List<Area> al = parse(activity);
        for (Area country : al)
        {
            if (country == null)
            {
                continue;
            }
            Area city = findCity(country.getChildren(), cityId);
            if (city == null)
            {
                continue;
            }
            SharedPreferenceUtil.setCountryId(city.getParent_id());
            SharedPreferenceUtil.setCountryName(country.getName());
            SharedPreferenceUtil.setCityId(city.getId());
            SharedPreferenceUtil.setCityName(city.getName());
            return city;
        }
        return null;
    }

    /**
     * The country and then the city must both match; if either misses it returns null and leaves
     * preferences untouched.
     */
    private static Area getSaveArea(Activity activity, int countryId, int cityId)
    {
        List<Area> al = parse(activity);
        Area country = findCountry(al, countryId);
        if (country == null)
        {
            return null;
        }
        Area city = findCity(country.getChildren(), cityId);
        if (city == null)
        {
            return null;
        }
        SharedPreferenceUtil.setCountryId(city.getParent_id());
        SharedPreferenceUtil.setCountryName(country.getName());
        SharedPreferenceUtil.setCityId(city.getId());
        SharedPreferenceUtil.setCityName(city.getName());
        return city;
    }

    // Integer.MIN_VALUE matches the first non-null entry
    private static Area findCountry(List<Area> countryList, int id)
    {
        for (Area country : countryList)
        {
            if (country == null)
            {
                continue;
            }
            // For example, with id 5 and entries whose ids are 3 and 5, the entry with id 5 is
            // returned; if no id matches the result is null.
            if (Integer.MIN_VALUE != id && id != country.getId())
            {
                continue;
            }
            return country;
        }
        return null;
    }

    private static Area findCity(List<Area> cityList, int id)
    {
        // A country with a null or empty child list yields null.
        if (cityList == null || cityList.isEmpty())
        {
            return null;
        }
        for (Area city : cityList)
        {
            if (city == null)
            {
                continue;
            }
            if (Integer.MIN_VALUE != id && id != city.getId())
            {
                continue;
            }
            return city;
        }
        return null;
    }

    private static EntityTemplate<NetCache> getNetCacheTemplate(Activity activity)
    {
        // A new template is built on every call, bound to the given activity.
        EntityTemplate<NetCache> ct = new EntityTemplate<NetCache>(activity, NetCache.class);
        return ct;
    }

    private static boolean isExist(EntityTemplate<NetCache> template) throws SQLException
    {
        // True only when at least one row with the url key exists; a null template counts as no
        // row.
        return template != null && template.selectCount("url=?", "http://203.0.113.18/api.php/Base/area.json") > 0;
    }

}
