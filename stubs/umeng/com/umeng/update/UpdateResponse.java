/*
 * Stand-in of the Umeng update SDK's reply (the SDK can't be had here): it never holds an update.
 */
package com.umeng.update;

public class UpdateResponse {
}
