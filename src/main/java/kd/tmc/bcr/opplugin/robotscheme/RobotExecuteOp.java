/*
 * Runs a robot scheme operation. The operation loads the scheme fields it needs and attaches
 * RobotExecuteValidator. Before the transaction it calls RobotExecuteHelper.execute once per
 * distinct entry ushield of each scheme and saves all the returned execution logs together. The
 * start and end dates come from the operation options, which the validator fills in as yyyy-MM-dd
 * strings when only an interval is supplied.
 */
package kd.tmc.bcr.opplugin.robotscheme;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bcr.common.helper.RobotExecuteHelper;

public class RobotExecuteOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// Only the fields added here are loaded onto the data entities, so any field read by
		// RobotExecuteHelper must be listed.
		List<String> fieldKeys = e.getFieldKeys();
		fieldKeys.add("procid");                     // 过程类型值
		fieldKeys.add("proccode");                   // 过程类型code
		fieldKeys.add("clientid");                   // 客户端id
		fieldKeys.add("startdate");                  // 查询开始日期
		fieldKeys.add("enddate");                    // 查询结束日期
		fieldKeys.add("acctbank.bankaccountnumber"); // 银行账号
		fieldKeys.add("entry");                      // 执行成员
		fieldKeys.add("executeuser");                // 执行用户
		fieldKeys.add("org");                        // 组织
		fieldKeys.add("procname");                   // 过程类型名称
		fieldKeys.add("client");                     // 客户端标识
		fieldKeys.add("entry.ushield");              // 成员分组: 以成员 ushield 作为分组标准。
		fieldKeys.add("appSecuret");                 // 开发者秘钥
		fieldKeys.add("ccuser");                     // 客户端认证用户名
		fieldKeys.add("ccpassword");                 // 客户端认证密码
		fieldKeys.add("url");                        // 客户端请求URL
		fieldKeys.add("bankpath");                   // 银行路径
		fieldKeys.add("dirpath");                    // 目录路径
		fieldKeys.add("querytype");                  // 查询结果方式
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		// The validator rejects an entity unless a start and an end date can be derived from the
		// options.
		e.addValidator(new RobotExecuteValidator());
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		// 获得操作参数中的开始结束日期
		Date startDate = KDDateUtils.parseDate(this.getOption().getVariableValue("startdate"));
		// These option values may have been written by the validator from an interval rather than
		// passed in by the caller.
		Date endDate = KDDateUtils.parseDate(this.getOption().getVariableValue("enddate"));
		List<DynamicObject> bcrSchemeExeLogList = new ArrayList<>();

		for (DynamicObject robotScheme : e.getDataEntities()) {

			DynamicObjectCollection bankAcctInfo = robotScheme.getDynamicObjectCollection("entry");

			// Every entry row must reference a ushield, because its primary key is the grouping
			// key. For example, rows with ushields A, A and B give two groups and so two
			// executions.
			Map<Object, List<DynamicObject>> groupMap = bankAcctInfo.parallelStream()
					.collect(Collectors.groupingBy(obj -> obj.getDynamicObject("ushield").getPkValue()));

			for (Map.Entry<Object, List<DynamicObject>> oneGroup : groupMap.entrySet()) {
				// Only the ushield key is passed, not the grouped rows, and that key must be a
				// Long for the cast to succeed.
				DynamicObject execLog = RobotExecuteHelper.execute(robotScheme, startDate, endDate,
						(Long) oneGroup.getKey());
				bcrSchemeExeLogList.add(execLog);
			}
		}

		DynamicObject[] exeLogArray = new DynamicObject[bcrSchemeExeLogList.size()];
		bcrSchemeExeLogList.toArray(exeLogArray);

		// All logs from every scheme and group are saved in a single call after the loop.
		SaveServiceHelper.save(exeLogArray);
	}
}
