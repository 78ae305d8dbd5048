package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 下载文件
 */
public class DownloadFileDto extends BaseDto {
}
