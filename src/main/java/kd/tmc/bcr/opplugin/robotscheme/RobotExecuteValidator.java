/*
 * Checks that each entity has a query period before the robot scheme executes. The period comes
 * either from explicit startdate and enddate options or from an integer interval option. In the
 * interval case it computes day-granularity dates relative to today and writes them back into the
 * options for the operation to read. If neither source is present, an error is added to each
 * entity.
 */
package kd.tmc.bcr.opplugin.robotscheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.KDDateUtils;

public class RobotExecuteValidator extends AbstractValidator {

	private static final Log logger = LogFactory.getLog(RobotExecuteValidator.class);

	@Override
	public void validate() {

		for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {

			Date startDate = null;
			Date endDate = null;

			// Explicit dates take precedence, and the interval is consulted only when one or both
			// explicit dates are absent.
			if (getOption().getVariables().containsKey("startdate") && getOption().getVariables().containsKey("enddate")) {
				logger.info("START_DATE = " + this.getOption().getVariableValue("startdate"));
				logger.info("END_DATE = " + this.getOption().getVariableValue("enddate"));
				startDate = KDDateUtils.parseDate(this.getOption().getVariableValue("startdate"));
				endDate = KDDateUtils.parseDate(this.getOption().getVariableValue("enddate"));
			}
			else if (getOption().getVariables().containsKey("interval")) {
				logger.info("interval = " + getOption().getVariableValue("interval"));
				int interval = Integer.parseInt(getOption().getVariableValue("interval"));
				// With interval 3 on the 10th, the end is the 9th and the start is the 7th. With
				// interval 0, both the start and the end are today.
				endDate = interval == 0 ? this.getCurrentDate() : getNextDay(this.getCurrentDate(), -1);
				startDate = getNextDay(this.getCurrentDate(), - interval);
				
				// Values are written back as yyyy-MM-dd so that beforeExecuteOperationTransaction
				// can parse them.
				getOption().setVariableValue("startdate", this.formatString(startDate));
				getOption().setVariableValue("enddate", this.formatString(endDate));
				
			}
			
			if (startDate == null || endDate == null) {
				addErrorMessage(extendedDataEntity,
						ResManager.loadKDString("请填写开始日期或结束日期。", "RobotExecuteValidator_0",
								"tmc-bcr-opplugin"));
			}
		}
	}
	
	public Date getCurrentDate() {  
		// This returns the start of today in the default time zone.
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	public Date getNextDay(Date date, int days) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// The calendar is lenient, so going one day back from the 1st gives the last day of the
		// previous month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);
		return cal.getTime();
	}
	
	public String formatString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

}
