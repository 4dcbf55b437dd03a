/*
 * Shared compile-time constants: the API and H5 base URLs, client identifiers, and the two app
 * type codes.
 */
package com.selvavo.library.base.constant

const val BASE_URL = "https://api.vendor.example/"


const val H5_BASE_URL = "https://h5.vendor.example/#/"


const val CLIENT_ID = "YOUR_CLIENT_ID"

const val SECRET = "YOUR_SECRET"

//家园
const val TYPE_APP_COLLEGE = 1;

//学历证书
const val TYPE_APP_CERTIFICATE = 0;
