package com.iqiyi.video.camcorder;
