package com.dravovio.app.bean

/** The account server's answer: its payload, or null. */
class CommonResponse<T>(val data: T?)
