// Stand-in for the QQ SDK (not served): its error object.
package com.tencent.tauth;

public class UiError {
}
