package com.pelvolin.aftersales.common.manager;
