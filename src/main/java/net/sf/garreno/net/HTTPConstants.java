/*
 * Plain enum constants naming request methods and protocol versions, without behaviour.
 */
package net.sf.garreno.net;

public enum HTTPConstants
{
 GET_METHOD,
 POST_METHOD,
 HEAD_METHOD,
 SECURE_METHOD,
 V1_0,
 V1_1,
 V_SECURE_1_4
}
