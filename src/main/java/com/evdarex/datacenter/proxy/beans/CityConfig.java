package com.evdarex.datacenter.proxy.beans;

/**
 * The bundled city configuration (datacenter/cityConfig.json) that CityConfigProxy loads. No
 * caller reads a field of it yet.
 */
public class CityConfig {
}
