package com.yahoo.mobile.client.android.ecstore.storage;
