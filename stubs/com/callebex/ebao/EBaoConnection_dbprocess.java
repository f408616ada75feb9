/*
 * Stand-in for the eBao (亿保) medical-insurance card service's connection: the service can't be had
 * here. The service address is a setting (conf/np.properties, e.g. ebaoip=http://127.0.0.1:9530/ebao),
 * never an address written in the code.
 */
package com.callebex.ebao;

import java.io.File;
import java.net.URL;

import com.callebex.np.env.Configer;

public class EBaoConnection_dbprocess {

    public URL getURL2(String key) throws java.net.MalformedURLException {
        String url = (String) new Configer(new File("conf/np.properties")).get(key);
        if (url == null || url.equals("")) {
            throw new java.net.MalformedURLException("conf/np.properties 没有设置 " + key);
        }
        return new URL(url);
    }
}
