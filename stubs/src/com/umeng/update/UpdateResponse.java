// Stand-in for the Umeng update SDK: details of an available update; never filled, as there is no update server.
package com.umeng.update;

public class UpdateResponse {
}
