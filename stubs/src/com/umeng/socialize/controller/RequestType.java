// Stand-in for the Umeng socialize SDK: kind of service asked from UMServiceFactory.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
