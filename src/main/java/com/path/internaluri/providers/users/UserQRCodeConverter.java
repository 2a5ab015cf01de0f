package com.path.internaluri.providers.users;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

@UriRewrite(pattern="p://([\\w\\d]+)", replacement="path://user_add/$1")
public interface UserQRCodeConverter extends InternalUriProvider {}
